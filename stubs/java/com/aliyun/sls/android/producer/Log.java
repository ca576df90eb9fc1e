// Stand-in for the SLS producer SDK (not served by the registry): one log record, a map of
// content fields, as LogClient's callers (RemoteLogHandler) fill it.
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    public final Map<String, String> content = new LinkedHashMap<>();

    public Log() {
    }

    public void putContent(String key, String value) {
        content.put(key, value);
    }
}
