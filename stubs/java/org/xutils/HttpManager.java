// Stand-in for xUtils 3 (org.xutils, not served by any registry): x.http() get / post / getSync over
// okhttp 4. The result type follows the callback's type argument (String, byte[] or File, File when a
// save path is set); callbacks arrive on the main thread; an upload reports onLoading(total, current,
// false) as its body is written, a download onLoading(total, current, true) as the file is saved.
// Written from FileUploadHandler, FileUploadCallback, ImageLoadTask, ImageLoadCallback2 and WebPageClient.
package org.xutils;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class HttpManager {
    public final OkHttpClient client = new OkHttpClient();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns nothing in this stub, while xUtils returns a Callback.Cancelable, so a request
     * cannot be cancelled and onCancelled is never called.
     */
    public <T> void get(RequestParams params, Callback.CommonCallback<T> callback) {
        params.setMethod(HttpMethod.GET);
        request(params, callback);
    }

    public <T> void post(RequestParams params, Callback.CommonCallback<T> callback) {
        params.setMethod(HttpMethod.POST);
        request(params, callback);
    }

    public <T> T getSync(RequestParams params, Class<T> resultType) throws Throwable {
        params.setMethod(HttpMethod.GET);
        try (Response response = client.newCall(buildRequest(params, null)).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            return resultType.cast(readResult(params, response, resultType, null));
        }
    }

    @SuppressWarnings("unchecked")
    private <T> void request(RequestParams params, Callback.CommonCallback<T> callback) {
        final Callback.ProgressCallback<T> progress = callback instanceof Callback.ProgressCallback ? (Callback.ProgressCallback<T>) callback : null;
        if (progress != null) {
            mainHandler.post(() -> {
                progress.onWaiting();
                progress.onStarted();
            });
        }
        final Type resultType = resultType(callback, params);
        client.newCall(buildRequest(params, progress)).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliverError(callback, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (Response closing = response) {
                    // A failed status arrives as a plain IOException in this stub, not as the
                    // HttpException carrying the status code that xUtils reports.
                    if (!closing.isSuccessful()) {
                        throw new IOException("HTTP " + closing.code() + " " + closing.message());
                    }
                    final Object result = readResult(params, closing, resultType, progress);
                    mainHandler.post(() -> {
                        try {
                            callback.onSuccess((T) result);
                        } catch (Throwable t) {
                            callback.onError(t, true);
                        }
                        callback.onFinished();
                    });
                } catch (IOException e) {
                    deliverError(callback, e);
                }
            }
        });
    }

    private void deliverError(Callback.CommonCallback<?> callback, IOException e) {
        mainHandler.post(() -> {
            callback.onError(e, false);
            callback.onFinished();
        });
    }

    private Request buildRequest(RequestParams params, Callback.ProgressCallback<?> progress) {
        Request.Builder builder = new Request.Builder().url(params.uri);
        for (Map.Entry<String, String> header : params.headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (params.method == HttpMethod.POST) {
            RequestBody body = params.requestBody != null ? params.requestBody.toRequestBody() : RequestBody.create(new byte[0], null);
            // the body's own Content-Type (a multipart one carries the boundary) replaces the caller's
            builder.removeHeader("Content-Type");
            builder.post(progress != null ? new CountingBody(body, progress) : body);
        } else {
            builder.get();
        }
        return builder.build();
    }

    private static Type resultType(Object callback, RequestParams params) {
        for (Class<?> type = callback.getClass(); type != null; type = type.getSuperclass()) {
            for (Type face : type.getGenericInterfaces()) {
                if (face instanceof ParameterizedType
                        && Callback.CommonCallback.class.isAssignableFrom((Class<?>) ((ParameterizedType) face).getRawType())) {
                    return ((ParameterizedType) face).getActualTypeArguments()[0];
                }
            }
        }
        return params.saveFilePath != null ? File.class : String.class;
    }

    private Object readResult(RequestParams params, Response response, Type resultType, Callback.ProgressCallback<?> progress) throws IOException {
        ResponseBody body = response.body();
        if (resultType == byte[].class) {
            return body.bytes();
        }
        if (resultType != File.class) {
            return body.string();
        }
        File target = new File(params.saveFilePath);
        // autoRename in this stub only avoids an existing file by putting a counter before the
        // extension, so a taken a.jpg becomes a(1).jpg; xUtils instead names the file after the
        // name the server sends in the response headers.
        if (params.autoRename) {
            String name = target.getName();
            int dot = name.lastIndexOf('.');
            for (int i = 1; target.exists(); i++) {
                target = new File(target.getParentFile(), dot > 0 ? name.substring(0, dot) + "(" + i + ")" + name.substring(dot) : name + "(" + i + ")");
            }
        }
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        final long total = body.contentLength();
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            long current = 0;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                current += n;
                if (progress != null) {
                    final long done = current;
                    mainHandler.post(() -> progress.onLoading(total, done, true));
                }
            }
        }
        return target;
    }

    /**
     * Reports upload progress as the wrapped body is written.
     */
    private final class CountingBody extends RequestBody {
        private final RequestBody delegate;
        private final Callback.ProgressCallback<?> progress;

        CountingBody(RequestBody delegate, Callback.ProgressCallback<?> progress) {
            this.delegate = delegate;
            this.progress = progress;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long current;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    current += byteCount;
                    final long done = current;
                    mainHandler.post(() -> progress.onLoading(total, done, false));
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
