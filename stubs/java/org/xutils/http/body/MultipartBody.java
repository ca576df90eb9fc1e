// Stand-in for xUtils 3 (org.xutils, not served by any registry): a multipart/form-data body of
// String and File fields, built as an okhttp 4 MultipartBody. Written from FileUploadHandler.
package org.xutils.http.body;

import org.xutils.common.util.KeyValue;

import java.io.File;
import java.net.URLConnection;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MultipartBody {
    public final List<KeyValue> parts;
    public final String charset;

    /**
     * This stub never reads charset, though xUtils encodes text parts with it.
     */
    public MultipartBody(List<KeyValue> parts, String charset) {
        this.parts = parts;
        this.charset = charset;
    }

    /**
     * The okhttp body; its Content-Type carries the boundary.
     */
    public RequestBody toRequestBody() {
        okhttp3.MultipartBody.Builder builder = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM);
        for (KeyValue part : parts) {
            if (part.value instanceof File) {
                File file = (File) part.value;
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                builder.addFormDataPart(part.key, file.getName(), RequestBody.create(file, mediaType));
            } else {
                builder.addFormDataPart(part.key, part.value == null ? "" : String.valueOf(part.value));
            }
        }
        return builder.build();
    }
}
