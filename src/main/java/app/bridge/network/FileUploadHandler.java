/*
 * Builds and sends a multipart POST that uploads one local file, with optional extra form fields
 * and headers. The request is validated in order: url, then filePath, then whether the file
 * exists. Each failed check answers the call and stops. The upload then runs asynchronously, and
 * FileUploadCallback reports progress and the result against the same params.
 */
package app.bridge.network;

import app.hybrid.Coerce;
import app.jsbridge.BridgeHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;
import org.xutils.x;

// 上传文件
public final class FileUploadHandler implements BridgeHandler.ApiHandler {

    public final NetworkBridge bridge;

    public FileUploadHandler(NetworkBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void handle(Map params) {
        String url = Coerce.toStr(params.get("url"));
        if (bridge.rejectIfEmptyWithCode(params, url, "url不能为空!", -1)) return;

        // filePath	string			要上传文件资源的路径
        String filePath = Coerce.toStr(params.get("filePath"));
        if (bridge.rejectIfEmpty(params, filePath, "filePath不能为空！")) return;
        // A fixed URL prefix, if present, is removed, so a path given in that URL form resolves as
        // a plain local file path; other paths pass through unchanged.
        File file = new File(filePath.replace("http://mediafile:8080/", ""));
        if (!file.exists()) {
            bridge.failWith(params, "文件不存在!");
            return;
        }

        RequestParams rp = new RequestParams(url);
        rp.addHeader("Content-Type", "multipart/form-data");

        Map<String, Object> headers = Coerce.toMap(params.get("header"));
        for (Map.Entry<String, Object> item : headers.entrySet()) {
            String key = item.getKey();
            String value = Coerce.toStr(item.getValue());
            rp.addHeader(key, value);
        }
        //将普通参数添加到List中
        List<KeyValue> dataList = new ArrayList<>();
        Map<String, Object> dataMap = Coerce.toMap(params.get("data"));
        Set set = dataMap.entrySet();
        for (Object item : set) {
            Map.Entry entry = (Map.Entry) item;
            String key = (String) entry.getKey();
            String value = Coerce.toStr(entry.getValue());
            dataList.add(new KeyValue(key, value));
        }
        //将文件添加到List中
        dataList.add(new KeyValue("file", file));
        MultipartBody multipartBody = new MultipartBody(dataList, "UTF-8");
        rp.setRequestBody(multipartBody);
        // The "progress" value is the script callback id that receives each progress tick. The
        // same bridge serves both as the result reporter and as the progress dispatcher.
        String progressCbId = Coerce.toStr(params.get("progress"));
        FileUploadCallback callback = new FileUploadCallback(bridge, bridge, progressCbId, params);
        x.http().post(rp, callback);
    }
}
