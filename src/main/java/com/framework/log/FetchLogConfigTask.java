/*
 * A single shared Runnable that requests fresh log credentials. Each run builds an OkHttp client,
 * creates a GET request for LogClient.instance.configUrl and enqueues it. run therefore returns at
 * once, and ConfigResponseCallback handles the reply on OkHttp's own thread.
 */
package com.framework.log;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class FetchLogConfigTask implements Runnable {

    /**
     * One instance is enough because the task keeps no state; LogClient posts it at startup and
     * again after unauthorized sends.
     */
    public static final FetchLogConfigTask INSTANCE = new FetchLogConfigTask();

    @Override
    public final void run() {
        try {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            OkHttpClient client = clientBuilder.build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(LogClient.instance.configUrl);// 查询 ak,sk,securityToken 等参数
            Call call = client.newCall(requestBuilder.build());
            ConfigResponseCallback callback = new ConfigResponseCallback();
            call.enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
