// Stand-in for the SLS producer SDK (not served by the registry): the send-result callback
// LogClient passes to its LogProducerClient.
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
