/*
 * Handles the asynchronous reply to the log credential request. On HTTP 200 with a JSON body whose
 * status is also 200, it reads the temporary access key id, key secret and security token from
 * data. It then installs them on the shared LogClient's producer config. Network failures and
 * other responses leave the current credentials as they are.
 */
package com.framework.log;

import app.hybrid.Coerce;
import app.hybrid.JsonUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;

public class ConfigResponseCallback implements Callback {
    @Override
    public void onFailure(Call call, IOException e) {
        //请求失败时不处理
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Both the HTTP code and the body's own status field must be 200; any parse or cast error
        // is printed and swallowed.
        if (response.code() == 200) {//请求成功
            try {
                Map<String, Object> tmp = (Map<String, Object>)
                        Coerce.toMap(JsonUtils.stringToMap(response.body().string()));
                if (Coerce.toNumber(tmp.get("status")).intValue() == 200) {//接口调用成功
                    Map<String, Object> dat = (Map<String, Object>)
                            Coerce.toMap(tmp.get("data"));
                    // These values are installed through the static LogClient.instance, so that
                    // field must already hold the client when a response arrives.
                    String ak = Coerce.toStr(dat.get("stsAccessKeyId"));
                    String sk = Coerce.toStr(dat.get("stsAccessKeySecret"));
                    String sst = Coerce.toStr(dat.get("securityToken"));
                    // 设置STS参数
                    LogClient.instance.producerConfig
                            .resetSecurityToken(ak, sk, sst);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            response.close();
        }
    }
}
