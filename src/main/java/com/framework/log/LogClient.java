/*
 * Sets up remote log upload for the app. The constructor reads the package name, label and
 * version, then builds a producer config from the endpoint, project and logstore with batching and
 * disk persistence, and creates the producer client. No credentials are supplied here: a
 * FetchLogConfigTask posted to the background handler fetches them, and ConfigResponseCallback
 * installs them on producerConfig. The same task is posted again whenever a send comes back
 * unauthorized.
 */
package com.framework.log;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.hybrid.Coerce;
import app.hybrid.ThreadUtil;

import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerResult;

public class LogClient {

    /**
     * ConfigResponseCallback and FetchLogConfigTask read this field, but the constructor never
     * assigns it, so whoever creates the client must set it.
     */
    public static LogClient instance;

    public String packageName = "";
    public String appName = "";
    public String appVersion = "";
    public String configUrl;
    public LogProducerConfig producerConfig;
    public LogProducerClient producerClient;

    public LogClient(Application app, LogConfig config) {

        String endpoint = config.endpoint;
        String project = config.project;
        String logstore = config.logstore;
        configUrl = config.configUrl;

        //获取应用信息
        try {
            PackageManager pm = app.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(app.getPackageName(), 0);
            packageName = Coerce.toStr(pi.packageName);
            int labelRes = pi.applicationInfo.labelRes;
            // When labelRes is zero no string is looked up, so appName stays empty and the topic
            // becomes an empty string.
            if (labelRes != 0) {
                appName = Coerce.toStr(app.getResources().getString(labelRes));
            }
            appVersion = Coerce.toStr(pi.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //初始化日志服务
        try {
            // If anything from here on throws, the exception is only printed, leaving
            // producerConfig or producerClient null.
            producerConfig = new LogProducerConfig(app, endpoint, project, logstore);
            producerConfig.setTopic(appName);
            // Tags every log with the app version. The limits that follow work out to
            // 1,048,576-byte packets of up to 1024 logs sent every 3000 ms and a 67,108,864-byte
            // memory buffer. On disk they allow up to 10 rolling files of 1,048,576 bytes holding
            // at most 65,536 logs.
            producerConfig.addTag("version", appVersion);
            // 单次上传包的大小(单位为byte)
            producerConfig.setPacketLogBytes(1024 * 1024 * 1);
            // 单次上传包的日志条数
            producerConfig.setPacketLogCount(1024);
            // 多次上传等待的时间(毫秒)
            producerConfig.setPacketTimeout(3000);
            // 缓存在内存中的日志大小(单位为byte)
            producerConfig.setMaxBufferLimit(64 * 1024 * 1024);
            // 发送线程数限制
            producerConfig.setSendThreadCount(1);
            // 是否打开持久化，0为关闭；1为开启
            producerConfig.setPersistent(1);
            // 持久化文件路径
            producerConfig.setPersistentFilePath(app.getFilesDir() + "/log.dat");
            // 是否每次AddLog都强制刷新
            producerConfig.setPersistentForceFlush(1);
            // 持久化文件滚动个数
            producerConfig.setPersistentMaxFileCount(10);
            // 每个持久化文件大小，单位为字节
            producerConfig.setPersistentMaxFileSize(1024 * 1024 * 1);
            // 缓存在磁盘的日志大小，单位为条
            producerConfig.setPersistentMaxLogCount(1024 * 64);

            producerClient = new LogProducerClient(producerConfig, new LogProducerCallback() {
                @Override
                public void onCall(int resultCode, String rawRequestId, String errorMessage, int bytesSent, int rawLogBytesSize) {
                    LogProducerResult result = LogProducerResult.fromInt(resultCode);
                    // Only an unauthorized result re-posts the shared fetch task for new
                    // credentials; every other result, failures included, is ignored here.
                    if (result == LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED) {//权限问题
                        ThreadUtil.backgroundHandler.post(FetchLogConfigTask.INSTANCE);
                    }
                }
            });

            //放到后台获取
            ThreadUtil.backgroundHandler.post(FetchLogConfigTask.INSTANCE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
