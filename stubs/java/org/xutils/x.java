// Stand-in for xUtils 3 (org.xutils, not served by any registry): the entry point the app calls,
// x.Ext.init / setDebug, x.http() (requests over okhttp 4) and x.image() (binding over Glide).
// Written from EduerApp, FileUploadHandler, ImageLoadTask, WebPageClient, ShowImageTask and VideoPlayerView.
package org.xutils;

import android.app.Application;

public final class x {

    private x() {
    }

    public static synchronized HttpManager http() {
        if (Ext.httpManager == null) {
            Ext.httpManager = new HttpManager();
        }
        return Ext.httpManager;
    }

    public static synchronized ImageManager image() {
        if (Ext.imageManager == null) {
            Ext.imageManager = new ImageManager();
        }
        return Ext.imageManager;
    }

    public static class Ext {
        public static Application app;
        public static boolean debug;
        static HttpManager httpManager;
        static ImageManager imageManager;

        public static void init(Application app) {
            Ext.app = app;
        }

        public static void setDebug(boolean debug) {
            Ext.debug = debug;
        }
    }
}
