/*
 * Models one node of a page tree: each item owns a WebPage, creates its container page lazily, and
 * keeps child items, the last of which counts as the top. Other classes read its padding,
 * elevation and flags when switching tabs; TabSwitchTask, for example, uses the last two padding
 * entries as pop animations.
 */
package app.page.bridge;

import android.view.ViewGroup;

import app.camera.scan.ScanPage;
import app.filemanager.bridge.FileManagerFragment;
import app.hybrid.Coerce;
import app.hybrid.Logger;
import app.main.PageFactory;
import app.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class TabItem {
    public static final String TAG = "v1";
    public boolean animated;
    public ArrayList<TabItem> children;
    public float elevation;
    public boolean initialized;
    public boolean loaded;
    public ContainerPage pageView;
    public String pageUrl;
    public int[] padding;
    public WebPage page;
    public Integer maskTint;
    public boolean visible;

    public int childCount() {
        return this.children.size();
    }

    /**
     * Returns the last child, or the item itself when it has none; only one level is checked, not
     * the child's own children.
     */
    public TabItem topChild() {
        if (!this.children.isEmpty()) {
            ArrayList<TabItem> arrayList = this.children;
            return arrayList.get(arrayList.size() - 1);
        }
        return this;
    }

    /**
     * Depth-first search by identity: this item first, then each child's subtree in list order;
     * null when no node holds the page.
     */
    public TabItem findNodeByView(ContainerPage videoPage) {
        if (this.pageView == videoPage) {
            return this;
        }
        Iterator<TabItem> it = this.children.iterator();
        while (it.hasNext()) {
            TabItem findNodeByView = it.next().findNodeByView(videoPage);
            if (findNodeByView != null) {
                return findNodeByView;
            }
        }
        return null;
    }

    public TabItem(WebPage webPage) {
        this.elevation = 0.0f;
        this.padding = new int[]{0, 0, 0, 0};
        this.page = webPage;
        this.children = new ArrayList<>();
    }

    /**
     * Factory output takes precedence. Otherwise PAGE_TYPE picks the scan page, the file manager,
     * or the default WebPageFragment.
     */
    public void ensureView(PageFactory pageFactory) {
        // Runs once: after a page view exists, later calls change nothing and initialized stays
        // true.
        if (this.pageView == null) {
            if (pageFactory != null) {
                this.pageView = pageFactory.createPage(this.page);
            }
            Map<String, Object> params = this.page.getParams();
            String str = Coerce.toStr(params.get("PAGE_TYPE"));
            if (this.pageView == null) {
                this.pageView = str.equals("scanCode") ? new ScanPage(this.page) : str.equals("fileManager") ? new FileManagerFragment(this.page) : new WebPageFragment(this.page);
            }
            this.initialized = true;
        }
    }

    public void setElevation(float f) {
        this.elevation = f;
        ContainerPage containerPage = this.pageView;
        // The elevation is kept on the page too and, once its root layout exists, applied as the
        // view's Z.
        if (containerPage != null) {
            containerPage.elevation = f;
            ViewGroup viewGroup = containerPage.rootLayout;
            if (viewGroup != null) {
                viewGroup.setZ(f);
            }
        }
    }

    public void setPadding(int[] iArr) {
        // Arrays of any other length are ignored and the old padding is kept; the array itself is
        // stored, so later edits by the caller show here.
        if (iArr.length != 4) {
            return;
        }
        this.padding = iArr;
    }

    public String getPageUrl() {
        return this.page.url.toString();
    }

    public void notifyDisappear() {
        ContainerPage containerPage = this.pageView;
        // The disappear callback fires once per appearance and is skipped while the page is paused
        // or a permission request is in progress, leaving appeared set.
        if (containerPage != null && containerPage.appeared) {
            ContainerPage containerPage2 = this.pageView;
            if (!containerPage2.paused && !PermissionHelper.requesting) {
                containerPage2.appeared = false;
                containerPage2.onPageDisappear();
            }
        }
    }

    public void setVisible(boolean z) {
        this.visible = z;
        ContainerPage containerPage = this.pageView;
        if (containerPage != null) {
            containerPage.paused = z;
        }
    }

    @Override
    public void finalize() throws Throwable {
        Logger.verbose(TAG, "finalize:" + toString());
        super.finalize();
    }
}
