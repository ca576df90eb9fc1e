// Stand-in for the SLS producer SDK (not served by the registry): keeps every added log in
// `logs` for a caller to read and answers each add through the callback, with
// LOG_PRODUCER_SEND_UNAUTHORIZED until credentials are set on the config, then LOG_PRODUCER_OK.
package com.aliyun.sls.android.producer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogProducerClient {
    public final LogProducerConfig config;
    public final LogProducerCallback callback;
    public final List<Log> logs = new CopyOnWriteArrayList<>();

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) {
        this.config = config;
        this.callback = callback;
    }

    public LogProducerResult addLog(Log log, int flush) {
        logs.add(log);
        boolean authorized = config.securityToken != null && config.securityToken.length() > 0;
        LogProducerResult sent = authorized ? LogProducerResult.LOG_PRODUCER_OK : LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED;
        if (callback != null) {
            callback.onCall(sent.code, "", authorized ? "" : "unauthorized", log.content.toString().length(), 0);
        }
        return LogProducerResult.LOG_PRODUCER_OK;
    }
}
