// Stand-in for the SLS producer SDK (not served by the registry): the producer settings LogClient
// sets, kept as given; resetSecurityToken stores the credentials the client needs to send.
package com.aliyun.sls.android.producer;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class LogProducerConfig {
    public final Context context;
    public final String endpoint;
    public final String project;
    public final String logstore;
    public String topic;
    public final Map<String, String> tags = new HashMap<>();
    public int packetLogBytes, packetLogCount, packetTimeout, maxBufferLimit, sendThreadCount;
    public int persistent, persistentForceFlush, persistentMaxFileCount, persistentMaxFileSize, persistentMaxLogCount;
    public String persistentFilePath;
    public volatile String accessKeyId, accessKeySecret, securityToken;

    public LogProducerConfig(Context context, String endpoint, String project, String logstore) {
        this.context = context;
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
    }

    public void setTopic(String topic) { this.topic = topic; }
    public void addTag(String key, String value) { tags.put(key, value); }
    public void setPacketLogBytes(int value) { packetLogBytes = value; }
    public void setPacketLogCount(int value) { packetLogCount = value; }
    public void setPacketTimeout(int value) { packetTimeout = value; }
    public void setMaxBufferLimit(int value) { maxBufferLimit = value; }
    public void setSendThreadCount(int value) { sendThreadCount = value; }
    public void setPersistent(int value) { persistent = value; }
    public void setPersistentFilePath(String path) { persistentFilePath = path; }
    public void setPersistentForceFlush(int value) { persistentForceFlush = value; }
    public void setPersistentMaxFileCount(int value) { persistentMaxFileCount = value; }
    public void setPersistentMaxFileSize(int value) { persistentMaxFileSize = value; }
    public void setPersistentMaxLogCount(int value) { persistentMaxLogCount = value; }

    public void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }
}
