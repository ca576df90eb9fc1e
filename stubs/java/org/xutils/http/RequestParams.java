// Stand-in for xUtils 3 (org.xutils, not served by any registry): url, headers, method, body and the
// download target of one request. Written from FileUploadHandler, ImageLoadTask and WebPageClient.
package org.xutils.http;

import org.xutils.http.body.MultipartBody;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    public final String uri;
    public final Map<String, String> headers = new LinkedHashMap<>();
    public HttpMethod method;
    public MultipartBody requestBody;
    public String saveFilePath;
    public boolean autoRename;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    /**
     * A repeated name replaces the value; xUtils's addHeader keeps both.
     */
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public void setRequestBody(MultipartBody requestBody) {
        this.requestBody = requestBody;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }
}
