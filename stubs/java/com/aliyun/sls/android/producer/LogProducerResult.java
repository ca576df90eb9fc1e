// Stand-in for the SLS producer SDK (not served by the registry): the result codes LogClient
// tells apart.
package com.aliyun.sls.android.producer;

public enum LogProducerResult {
    LOG_PRODUCER_OK(0),
    LOG_PRODUCER_SEND_UNAUTHORIZED(1);

    public final int code;

    LogProducerResult(int code) {
        this.code = code;
    }

    public static LogProducerResult fromInt(int code) {
        for (LogProducerResult result : values()) {
            if (result.code == code) {
                return result;
            }
        }
        return null;
    }
}
