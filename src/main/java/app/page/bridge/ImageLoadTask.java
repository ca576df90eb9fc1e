/*
 * Adds a 40dp transparent image button to the page's navigation bar, with clicks sent to an
 * EventClickListener for the given callback name. The button image comes from a PNG base64 data
 * URI, an app asset, a remote URL cached on disk, or a local URL opened through the page. Each
 * outcome is passed to the page's deliverBitmap or reportFailure together with an
 * ImageLoadCallback bound to the nav bar, color and button. The button is added to the toolbar
 * whether or not the image loads. Nothing happens when the navigation bar is null.
 */
package app.page.bridge;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageButton;

import app.util.UrlUtils;
import app.common.AppStorage;
import app.hybrid.Coerce;
import app.hybrid.CryptoUtils;
import app.hybrid.FileUtils;
import app.hybrid.Logger;
import app.hybrid.PathUtil;
import app.hybrid.ScreenUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 在导航栏中添加图片按钮，并根据图片来源加载按钮图片
 */
public final class ImageLoadTask implements Runnable {
    public final WebPageBridge bridge;
    public final WebPageFragment host;
    public final String title;
    public final String imageSource;
    public final String color;
    public final String callbackName;

    public ImageLoadTask(WebPageBridge view, WebPageFragment page, String title, String imageUrl, String color, String onClickName) {
        this.bridge = view;
        this.host = page;
        // The title is stored but never read in run().
        this.title = title;
        this.imageSource = imageUrl;
        this.color = color;
        this.callbackName = onClickName;
    }

    @Override
    public final void run() {
        WebPageBridge view = bridge;
        WebPageFragment page = host;
        String defaultImage = imageSource;
        String onClickName = callbackName;
        // The listener only holds the bridge and callback name; it is built before the nav bar
        // check.
        EventClickListener clickListener = new EventClickListener(view, onClickName);

        HeaderView navBar = page.navigationBar;
        if (navBar != null) {
            // Fixed 40dp width, converted to pixels; height fills the toolbar.
            int pxWidth = ScreenUtil.dpToPx(40);
            ImageButton imageBtn = new ImageButton(navBar.getContext());
            imageBtn.setBackgroundColor(Color.TRANSPARENT);
            imageBtn.setLayoutParams(new ViewGroup.LayoutParams(pxWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            imageBtn.setOnClickListener(clickListener);
            // The nav bar's page is weakly held; if it is gone, no image is loaded but the empty
            // button is still added.
            WebPage pageRef = navBar.pageRef.get();
            if (pageRef != null) {
                ImageLoadCallback callback = new ImageLoadCallback(navBar, color, imageBtn);
                // A null or empty source is reported as "url error" with no load attempt.
                if (Coerce.isEmpty(defaultImage)) {
                    pageRef.reportFailure(callback, "url error");
                } else if (defaultImage.startsWith("data:image/png;base64,")) {
                    try {
                        // Only this exact PNG prefix is matched; the 22-character prefix is
                        // stripped and the remainder Base64-decoded. Any other data URI falls
                        // through to the URL branch.
                        String imgData = defaultImage.substring("data:image/png;base64,".length());
                        byte[] bytes = CryptoUtils.decodeBase64(imgData);
                        // Only thrown exceptions reach reportFailure; a bitmap that BitmapFactory
                        // could not decode arrives at deliverBitmap as null.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        pageRef.deliverBitmap(bitmap, callback);
                    } catch (Exception ex) {
                        Logger.logException(WebPage.TAG, "", ex);
                        pageRef.reportFailure(callback, "decode error");
                    }
                } else if (defaultImage.startsWith("Assets:///")) {
                    Activity activity = pageRef.getActivity();
                    if (activity != null) {
                        AssetManager assetMgr = activity.getAssets();
                        InputStream fis = null;
                        try {
                            fis = assetMgr.open(defaultImage.substring("Assets:///".length()));
                            Bitmap bitmap = BitmapFactory.decodeStream(fis);
                            pageRef.deliverBitmap(bitmap, callback);
                        } catch (Exception ex) {
                            Logger.logException(WebPage.TAG, "", ex);
                            pageRef.reportFailure(callback, "decode error");
                        } finally {
                            Coerce.closeQuietly(fis);
                        }
                    }
                } else {
                    // Relative sources are resolved against the configured server URL before
                    // deciding between local and remote.
                    URL imageUrl = UrlUtils.resolve(AppStorage.serverUrl, defaultImage);
                    boolean localFile = UrlUtils.isLocal(imageUrl);
                    if (!localFile) {
                        String strUrl = imageUrl.toString();
                        StringBuilder builder = new StringBuilder().append(PathUtil.hashHex(strUrl)).append(".");
                        String fileName = strUrl.split("\\?")[0];
                        int dotAt = fileName.lastIndexOf(".");
                        if (dotAt != -1)
                            fileName = fileName.substring(dotAt);
                        else
                            fileName = "";
                        fileName = builder.append(fileName).toString();
                        String cacheDir = AppStorage.imageCacheDir;
                        String filePath = FileUtils.joinPath(cacheDir, fileName);
                        File imageFile = new File(filePath);
                        // A cached regular file is decoded from disk and the network is skipped.
                        if (imageFile.exists() && !imageFile.isDirectory()) {
                            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                            pageRef.deliverBitmap(bitmap, callback);
                        } else {
                            // Downloads to the cache path through xUtils; completion is handled by
                            // ImageLoadCallback2, which holds the page and the same callback.
                            RequestParams cfg = new RequestParams(strUrl);
                            cfg.setSaveFilePath(filePath);
                            cfg.setAutoRename(true);
                            x.http().get(cfg, new ImageLoadCallback2(pageRef, callback));
                        }
                    } else {
                        InputStream fis = null;
                        try {
                            // The page returns null for a missing local file, which is logged and
                            // reported with the original source in the message.
                            fis = pageRef.openStream(imageUrl);
                            if (fis == null) {
                                String errorMsg = "file not exist " + defaultImage;
                                Logger.error(WebPage.TAG, errorMsg);
                                pageRef.reportFailure(callback, errorMsg);
                            } else {
                                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                                pageRef.deliverBitmap(bitmap, callback);
                            }
                        } catch (Exception ex) {
                            Logger.logException(WebPage.TAG, "", ex);
                            pageRef.reportFailure(callback, "decode error");
                        } finally {
                            Coerce.closeQuietly(fis);
                        }
                    }
                }
            }
            // Runs for every non-null nav bar, including when loading failed or is still pending.
            navBar.toolbar.addView(imageBtn);
        }
    }
}
