/*
 * Serves the page's WebView requests from app-side sources and reports loading progress to the
 * host fragment. shouldInterceptRequest needs a live JsBridge and its WebPage, then picks a source
 * by URL: the bridge init script, a media file, a temp file, a bridge view's canvas, an allowed
 * URL read through the page, or a local HTML page fetched again. HTML from the last two gets the
 * bridge script injected. Each built response gets CORS headers for the page, and null lets the
 * WebView load the request itself. Page start, finish and main-frame error set load states 0, 1
 * and 2 on the fragment.
 */
package app.page.bridge;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.AppStorage;
import app.hybrid.Coerce;
import app.hybrid.FileUtils;
import app.hybrid.Logger;
import app.hybrid.PathUtil;
import app.hybrid.StreamUtil;
import app.jsbridge.BridgeRegistry;
import app.jsbridge.JsBridge;
import app.util.UrlUtils;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WebPageClient extends WebViewClient {
    /**
     * Wrapper view whose jsContextRef links every callback here to the bridge, its page and the
     * host fragment.
     */
    public final NativeWebView webView;

    public WebPageClient(NativeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        Logger.verbose("webViewClient", "onLoadResource:" + url);
        super.onLoadResource(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest webResourceRequest) {
        // Set by whichever branch matches. It stays null when nothing matches or the branch fails,
        // so the WebView falls back to its own loading.
        WebResourceResponse uri = null;
        Logger.verbose("webViewClient", "shouldInterceptRequest:" + webResourceRequest.getUrl().toString());
        JsBridge context = webView.jsContextRef.get();
        // Without a bridge or a page nothing is intercepted, which includes requests made before a
        // context is attached.
        if (context == null) {
            return null;
        }
        WebPage page = context.getPage();
        if (page == null) {
            return null;
        }

        NativeWebView webView = this.webView;
        Uri url = webResourceRequest.getUrl();
        String uriStr = url.toString();
        String httpUriStr;
        // Only the prefix checks below use this http form, so the virtual hosts answer over either
        // scheme. The init-script check compares the exact http address.
        if (uriStr.startsWith("https://")) {
            httpUriStr = uriStr.replaceFirst("https://", "http://");
        } else {
            httpUriStr = uriStr;
        }
        // The init script is built fresh from BridgeRegistry on each request and marked no-cache.
        if (uriStr.equals("http://lgemjs:8080/LGEMSDK.js")) {
            try {
                String text = BridgeRegistry.getInitScript(null);
                ByteArrayInputStream stream = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
                WebResourceResponse response = new WebResourceResponse("application/javascript", "UTF-8", stream);
                Map<String, String> responseHeaders = new HashMap<>();
                WebPage.putCorsHeaders(page.resolvedUrl, responseHeaders);
                responseHeaders.put("Cache-Control", "no-cache");
                response.setResponseHeaders(responseHeaders);
                uri = response;
            } catch (Exception e) {
                Logger.logException(WebPage.TAG, "", e);
            }
        } else if (httpUriStr.startsWith("http://mediafile:8080/")) {
            String allText = UrlUtils.decodeUrl(webResourceRequest.getUrl().toString());
            FileInputStream fileInputStream = null;
            try {
                // Files under the app's own data dir stay private, except its cache dir, where the
                // camera saves a photo when no external storage is mounted.
                File mediaFile = new File(allText.substring(22)).getCanonicalFile();
                String dataDir = new File(view.getContext().getApplicationInfo().dataDir).getCanonicalPath() + File.separator;
                String cacheDir = view.getContext().getCacheDir().getCanonicalPath() + File.separator;
                // The trailing separator keeps a sibling directory from matching: with dataDir
                // /data/user/0/pkg/, a path under /data/user/0/pkg2 passes, while one under pkg is
                // refused unless it is inside cacheDir.
                if (mediaFile.getPath().startsWith(dataDir) && !mediaFile.getPath().startsWith(cacheDir)) {
                    throw new FileNotFoundException("not a media file " + mediaFile);
                }
                fileInputStream = new FileInputStream(mediaFile);
                String contentType = FileUtils.getMimeType(MimeTypeMap.getFileExtensionFromUrl(allText));
                uri = new WebResourceResponse(contentType, "UTF-8", fileInputStream);
            } catch (Exception e) {
                Logger.logException(WebPage.TAG, "", e);
                // On failure the stream is closed here; on success the response owns it.
                Coerce.closeQuietly(fileInputStream);
            }
        } else if (httpUriStr.startsWith("http://tempfile:8080/")) {
            String allText2 = UrlUtils.decodeUrl(webResourceRequest.getUrl().toString());
            FileInputStream fileInputStream2 = null;
            try {
                String fileName = allText2.substring(21);
                String cacheFile = FileUtils.tempFilePath(fileName);
                if (cacheFile == null) {
                    throw new FileNotFoundException("outside the temp folder " + fileName);
                }
                fileInputStream2 = new FileInputStream(cacheFile);
                String contentType = FileUtils.getMimeType(MimeTypeMap.getFileExtensionFromUrl(allText2));
                uri = new WebResourceResponse(contentType, "UTF-8", fileInputStream2);
            } catch (Exception e) {
                Logger.logException(WebPage.TAG, "", e);
                Coerce.closeQuietly(fileInputStream2);
            }
        } else if (httpUriStr.startsWith("http://bridgeviewcanvas:8080/")) {
            String baseName = PathUtil.baseName(webResourceRequest.getUrl().getPath());
            // The view id is the base name cut at the first ? and then at the first dot; for
            // example, chart.png gives chart.
            String firstName = baseName.split("\\?")[0].split("\\.")[0];
            InputStream inputStream2 = null;
            try {
                // A null view or a failing canvas read ends in the catch, which leaves the
                // response null.
                inputStream2 = webView.getBridgeView(firstName).getViewCanvas();
                WebResourceResponse response2 = new WebResourceResponse("image/png", "UTF-8", inputStream2);
                Map<String, String> responseHeaders2 = new HashMap<>();
                WebPage.putCorsHeaders(page.resolvedUrl, responseHeaders2);
                responseHeaders2.put("Cache-Control", "no-cache");
                response2.setResponseHeaders(responseHeaders2);
                uri = response2;
            } catch (Exception e) {
                Logger.logException(WebPage.TAG, "", e);
                Coerce.closeQuietly(inputStream2);
            }
        } else if (UrlUtils.isAllowedUrl(url)) {
            // Relative URLs resolve against the stored server URL. The normalized form is used
            // only for the extension, the .html test and logs, while the stream opens targetUrl.
            URL targetUrl = UrlUtils.resolve(AppStorage.serverUrl, webResourceRequest.getUrl());
            URL normalizedUrl = UrlUtils.normalize(targetUrl);
            String normalizedUriStr = normalizedUrl.toString();
            // Remote addresses are refused until AppStorage reports ready; local ones are served
            // at any time.
            if (!UrlUtils.isLocal(targetUrl) && !AppStorage.isReady) {
                Logger.error(WebPage.TAG, "address reject " + targetUrl);
            } else {
                InputStream inputStream3 = null;
                try {
                    try {
                        inputStream3 = page.openStream(targetUrl);
                        // A null stream means the page has no such resource, so the request gets
                        // no response from here.
                        if (inputStream3 == null) {
                            Logger.error(WebPage.TAG, "file not exist " + normalizedUrl);
                        } else {
                            String ext = MimeTypeMap.getFileExtensionFromUrl(normalizedUriStr);
                            String mimeType = FileUtils.getMimeType(ext);
                            if (normalizedUriStr.endsWith(".html")) {
                                // HTML is read whole so the bridge script can be injected; the
                                // original stream is then closed below.
                                String html = StreamUtil.readAllText(inputStream3);
                                String result = BridgeRegistry.injectScript(html, null);
                                InputStream byteArrayInputStream = new ByteArrayInputStream(result.getBytes(StandardCharsets.UTF_8));
                                uri = new WebResourceResponse(mimeType, "UTF-8", byteArrayInputStream);
                            } else {
                                uri = new WebResourceResponse(mimeType, "UTF-8", inputStream3);
                                // the response owns the stream now, so it must stay open
                                inputStream3 = null;
                            }
                        }
                        Coerce.closeQuietly(inputStream3);
                    } catch (Exception e) {
                        Logger.logException(WebPage.TAG, "", e);
                        Coerce.closeQuietly(inputStream3);
                    }
                } catch (Throwable th) {
                    // Anything the inner catch does not take still closes the stream before it
                    // propagates.
                    Coerce.closeQuietly(inputStream3);
                    throw th;
                }
            }
        } else {
            String tag = AppStorage.logTag;
            // Only .html requests that are local to the page's resolved URL are fetched again,
            // synchronously and with the original request headers, so the script can be injected.
            // Other files here are left to the WebView.
            if (UrlUtils.isLocalRequest(page.resolvedUrl, url)) {
                String path = url.getPath();
                if (path.endsWith(".html")) {
                    RequestParams request = new RequestParams(webResourceRequest.getUrl().toString());
                    Map<String, String> requestHeaders = webResourceRequest.getRequestHeaders();
                    if (requestHeaders != null) {
                        for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                            request.addHeader(header.getKey(), Coerce.toStr(header.getValue()));
                        }
                    }
                    request.setMethod(HttpMethod.GET);
                    try {
                        String text2 = x.http().getSync(request, String.class);
                        String result2 = BridgeRegistry.injectScript(text2, null);
                        InputStream byteArrayInputStream2 = new ByteArrayInputStream(result2.getBytes(StandardCharsets.UTF_8));
                        uri = new WebResourceResponse("text/html", "UTF-8", byteArrayInputStream2);
                    } catch (Throwable throwable) {
                        Logger.logException(WebPage.TAG, "", throwable);
                    }
                }
            }
        }
        // Every built response, including those that already set headers, has the page's CORS
        // headers merged in. A new map is made when the response has none.
        if (uri != null) {
            try {
                Map<String, String> resHeaders = uri.getResponseHeaders();
                if (resHeaders == null) {
                    resHeaders = new HashMap<>();
                }
                WebPage.putCorsHeaders(page.resolvedUrl, resHeaders);
                uri.setResponseHeaders(resHeaders);
            } catch (Exception e) {
                Logger.logException(WebPage.TAG, "", e);
            }
        }
        return uri;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Logger.verbose("webViewClient", "shouldOverrideUrlLoading:" + request.getUrl());
        String scheme = request.getUrl().getScheme();
        List<String> urlSchemes = new ArrayList<>();
        urlSchemes.add("http");
        urlSchemes.add("https");
        urlSchemes.add("ws");
        urlSchemes.add("wss");
        // Schemes other than http, https, ws and wss return false directly; the listed ones defer
        // to the default handling.
        if (!urlSchemes.contains(scheme)) {
            return false;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String s, Bitmap bitmap) {
        // Native overlays from the previous page are removed before the new load, and state 0 then
        // shows the loading mask.
        webView.removeBridgeViews();
        webView.releaseVideoPlayer();
        webView.removeCustomView();
        JsBridge context = webView.jsContextRef.get();
        WebPageFragment page = context != null ? context.getHost() : null;
        if (page != null) {
            page.setLoadState(0);
        }
        super.onPageStarted(view, s, bitmap);
        Logger.verbose("webViewClient", "onPageStarted:" + s);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        JsBridge context = webView.jsContextRef.get();
        WebPageFragment page = context != null ? context.getHost() : null;
        if (page != null) {
            final int state = page.loadState;
            // Only a change to 1 is applied, so repeated finish callbacks do not dispatch
            // PAGE_DID_LOAD_SUCCESS again. A prior 2 from onReceivedError is replaced by 1.
            if (state != 1) {
                page.setLoadState(1);
            }
        }
        Logger.verbose("webViewClient", "onPageFinished:" + url);
    }

    @Override
    public void onReceivedError(WebView webView2, WebResourceRequest webResourceRequest, WebResourceError arg3) {
        // Subresource errors are ignored; only a failed main document moves the page to state 2.
        if (webResourceRequest.isForMainFrame()) {
            JsBridge context = this.webView.jsContextRef.get();
            WebPageFragment page = context != null ? context.getHost() : null;
            if (page != null) {
                page.setLoadState(2);
            }
        }
    }
}
