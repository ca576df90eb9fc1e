/*
 * Describes one page to open: it keeps the raw base string, the params map and the base and page
 * URLs, and resolves relative URLs against that base. canOpenLocal decides whether a page is
 * reachable, openStream and resolveLocalPath read local pages from files or app assets, and
 * reportFailure and deliverBitmap hand image results to a RequestCallback.
 */
package app.page.bridge;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;

import androidx.fragment.app.FragmentActivity;

import app.callback.RequestCallback;
import app.common.AppStorage;
import app.hybrid.Coerce;
import app.hybrid.FileUtils;
import app.hybrid.Logger;
import app.util.UrlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class WebPage {
    public static final String TAG = "u1";
    public static ValueCallback<Uri[]> fileChooserCallback;
    public WeakReference<FragmentActivity> activityRef;
    public WeakReference<PageTreeLayout> pageRef;
    public Map<String, Object> params;
    public String rawUrl;
    public URL resolvedUrl;
    public URL url;

    /**
     * onFinished runs in every case, even when onError throws; such an exception is only logged.
     */
    public final void reportFailure(RequestCallback<Bitmap> requestCallback, String str) {
        try {
            requestCallback.onError(str);
        } catch (Exception e) {
            Logger.logException(TAG, "", e);
        } finally {
            requestCallback.onFinished();
        }
    }

    /**
     * A null bitmap is reported as decode error; if a callback throws, the exception is logged and
     * onError gets unknown error. onFinished always runs last.
     */
    public final void deliverBitmap(Bitmap bitmap, RequestCallback<Bitmap> requestCallback) {
        try {
            if (bitmap != null) {
                requestCallback.onSuccess(bitmap);
            } else {
                requestCallback.onError("decode error");
            }
        } catch (Exception e) {
            Logger.logException(TAG, "", e);
            requestCallback.onError("unknown error");
        } finally {
            requestCallback.onFinished();
        }
    }

    // Remote pages are allowed when the app is ready or the URL matches a configured prefix;
    // local pages must exist under data:// or res://, otherwise the PARAMS_ALLOW_NOTEXIST_PAGE flag decides.
    public static boolean canOpenLocal(Activity activity, String str, boolean z, Map<String, Object> map) {
        // The URL parameter is resolved against the configured server URL; z is the default for
        // the flag when the params do not set it, and it alone decides when the URL cannot be
        // resolved.
        URL resolve = UrlUtils.resolve(AppStorage.serverUrl, map.get("URL"));
        boolean booleanOr = Coerce.toBooleanOr(map.get("PARAMS_ALLOW_NOTEXIST_PAGE"), z);
        if (resolve != null) {
            if (!UrlUtils.isLocal(resolve)) {
                if (AppStorage.isReady) {
                    return true;
                }
                String urlText = resolve.toString();
                if (!Coerce.isEmpty(urlText)) {
                    for (String str3 : AppStorage.excludedPaths) {
                        if (urlText.startsWith(str3)) {
                            return true;
                        }
                    }
                }
                return false;
            }
            String str2 = Coerce.toStr(str);
            InputStream inputStream = null;
            try {
                if (!str2.startsWith("data://")) {
                    if (str2.startsWith("res://") && activity != null) {
                        inputStream = activity.getAssets().open(resolveLocalPath(str2, "res://", resolve));
                    }
                } else if (new File(resolveLocalPath(str2, "data://", resolve)).exists()) {
                    Coerce.closeQuietly(null);
                    return true;
                }
                if (inputStream != null) {
                    Coerce.closeQuietly(inputStream);
                    return true;
                }
            } catch (Exception unused) {
            } catch (Throwable th) {
                Coerce.closeQuietly(null);
                throw th;
            }
            Coerce.closeQuietly(inputStream);
        }
        return booleanOr;
    }

    public static String resolveLocalPath(String str, String str2, URL url) {
        String joinPath = FileUtils.joinPath(str.substring(str2.length()), url.getPath());
        if ("res://".equals(str2) && joinPath.startsWith(File.separator)) {
            joinPath = joinPath.substring(File.separator.length());
        }
        return joinPath;
    }

    public final InputStream openStream(URL url) {
        try {
            if (this.rawUrl.startsWith("data://")) {
                return new FileInputStream(resolveLocalPath(this.rawUrl, "data://", url));
            }
            if (this.rawUrl.startsWith("res://")) {
                Activity activity = getActivity();
                if (activity != null) {
                    return activity.getAssets().open(resolveLocalPath(this.rawUrl, "res://", url));
                }
            }
            return null;
        } catch (IOException unused) {
            return null;
        }
    }

    public URL resolveUrl(Object obj) {
        return UrlUtils.resolve(this.resolvedUrl, obj);
    }

    public static void putCorsHeaders(URL url, Map<String, String> map) {
        // The origin is scheme, ://, host and, only for an explicit port, a colon and the port,
        // since getPort returns -1 when the URL has none.
        String str = url.getProtocol() + "://" + url.getHost();
        if (url.getPort() > 0) {
            str = str + ":" + url.getPort();
        }
        map.put("Access-Control-Allow-Origin", str);
        map.put("Access-Control-Allow-Headers", "Content-Type,Content-Length, Authorization, Accept,X-Requested-With, Origin");
        map.put("Access-Control-Allow-Methods", "POST, GET, OPTIONS, DELETE");
        map.put("Access-Control-Allow-Credentials", "true");
    }

    public WebPage(FragmentActivity fragmentActivity, PageTreeLayout hostCallback, String str, Map<String, Object> map) {
        boolean z = AppStorage.isReady.booleanValue() && AppStorage.cacheRoot.toLowerCase().endsWith("dev") && fragmentActivity.getApplication().getClass().getSimpleName().toLowerCase().endsWith("dev");
        this.params = map;
        this.activityRef = new WeakReference<>(fragmentActivity);
        this.pageRef = new WeakReference<>(hostCallback);
        String str2 = Coerce.toStr(str);
        this.rawUrl = str2;
        if (z && str.startsWith("http://") && UrlUtils.isValid(str2)) {
            this.resolvedUrl = UrlUtils.parse(this.rawUrl);
        }
        if (this.resolvedUrl == null) {
            this.resolvedUrl = AppStorage.serverUrl;
        }
        this.url = this.resolvedUrl;
        if (this.params.containsKey("URL")) {
            URL resolveUrl = resolveUrl(this.params.get("URL"));
            this.resolvedUrl = resolveUrl;
            // The resolved URL replaces the original entry in the caller's map, so later readers
            // of URL get a URL object; url gets the normalized form.
            this.params.put("URL", resolveUrl);
            this.url = UrlUtils.normalize(this.resolvedUrl);
        }
    }

    public FragmentActivity getActivity() {
        return this.activityRef.get();
    }

    public Map<String, Object> getParams() {
        // Returns a new HashMap, so callers can change it without touching this page's params; the
        // values themselves are shared.
        return new HashMap<>(this.params);
    }

    @Override
    public void finalize() throws Throwable {
        Logger.verbose(TAG, "finalize:" + toString());
        super.finalize();
    }
}
