package com.framework.log;

import f.e0;
import f.g0;
import f.q0.g.e_2;

/**
 * Stateless singleton, so the same instance can be posted repeatedly to the background handler.
 */
public final class FetchLogConfigTask implements Runnable {

    public static final FetchLogConfigTask INSTANCE = new FetchLogConfigTask();

    @Override
    public final void run() {
        try {
            e0.a_2 clb = new e0.a_2();
            e0 client = new e0(clb);

            g0.a_2 rqb = new g0.a_2();
            rqb.f("https://service.example/usercenter/api/aliyunlog/getAliyunLogClientConfig");// 查询 ak,sk,securityToken 等参数
            f.f_2 rq = client.a(rqb.b());
            ConfigResponseCallback callback = new ConfigResponseCallback();
            final e_2 call = (e_2) rq;
            // Enqueued asynchronously, so run() returns before the response arrives;
            // ConfigResponseCallback applies the result.
            call.d(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
