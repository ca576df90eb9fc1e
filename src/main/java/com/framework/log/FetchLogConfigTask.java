package com.framework.log;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Stateless singleton, so the same instance can be posted repeatedly to the background handler.
 */
public final class FetchLogConfigTask implements Runnable {

    public static final FetchLogConfigTask INSTANCE = new FetchLogConfigTask();

    @Override
    public final void run() {
        try {
            OkHttpClient.Builder clb = new OkHttpClient.Builder();
            OkHttpClient client = clb.build();

            Request.Builder rqb = new Request.Builder();
            rqb.url(LogClient.instance.configUrl);// 查询 ak,sk,securityToken 等参数
            Call rq = client.newCall(rqb.build());
            ConfigResponseCallback callback = new ConfigResponseCallback();
            final Call call = rq;
            // Enqueued asynchronously, so run() returns before the response arrives;
            // ConfigResponseCallback applies the result.
            call.enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
