/*
 * Hosts one web page entry as a Fragment. It builds a root layout around a reusable popup layout
 * made of a header bar and a content frame, and in popup mode it sizes that layout as a share of
 * the screen with an optional close button. The constructor reads the page params. onCreateView
 * builds the views or reuses them, and onResume and onPause drive onPageAppear and onPageDisappear
 * through the appeared flag. Those two save and restore the window's system UI flags and
 * keyboard-height listener around each visibility change. Transition animations block touches and
 * lock the host's page queue until they end, and a mask layer can be faded over the popup layout.
 */
package app.page.bridge;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;

import app.hybrid.AppGlobals;
import app.hybrid.Coerce;
import app.hybrid.IconFontRenderer;
import app.hybrid.Logger;
import app.hybrid.ScreenUtil;
import app.hybrid.ThreadUtil;
import app.main.AdPage;
import app.dialog.RippleView;
import app.permission.PermissionHelper;
import app.util.UrlUtils;
import app.util.collection.RoundOutlineProvider;
import app.util.observable.ObservableValue;
import app.util.observable.ValueListener;

import com.bradebex.loganem.R;

import java.util.HashMap;
import java.util.Map;

public class ContainerPage extends Fragment {

    public static final String TAG = ContainerPage.class.getSimpleName();

    public FrameLayout contentLayout;

    public HeaderView navigationBar;
    public RippleView playerView;
    public ConstraintLayout popupLayout;
    public int statusBarHeight = 0;
    public ConstraintLayout rootLayout;
    public ImageButton closeButton;
    public FrameLayout maskLayout;
    public WebPage pageEntry;
    /**
     * Set true while a transition animation runs; while it is set, the root layout swallows every
     * touch before any child sees it.
     */
    public boolean touchBlocked;
    /**
     * While paused is true, neither tryAppear nor onPause fires a visibility change. portrait is
     * stored even without an activity and is reapplied on each appear.
     */
    public boolean paused, portrait = true;
    /**
     * Keeps appear and disappear paired: tryAppear sets it before calling onPageAppear, and
     * onPause clears it before calling onPageDisappear, so neither runs twice in a row.
     */
    public boolean appeared = false;
    public boolean showNavigation, canGoBack;
    /**
     * When non-zero, this animation resource replaces the exit animation passed to
     * onCreateAnimation.
     */
    public int popAnimation = 0;
    /**
     * Posted with the same 300 ms delay as the fade in animateMask, so it runs as the fade
     * finishes.
     */
    public final Runnable hideMaskTask = new ClearAnimationTask(this);
    public int backgroundColor;

    /**
     * With animate, fades playerView from opaque to transparent over 300 ms and stops it catching
     * events, then schedules hideMaskTask; without animate, runs the task at once. Does nothing
     * when playerView is null.
     */
    public void animateMask(boolean animate) {
        if (playerView != null) {
            RippleView view = playerView;
            if (animate) {
                AlphaAnimation aa = new AlphaAnimation(1.0f, 0f);
                aa.setFillAfter(true);
                aa.setDuration(300);
                aa.setInterpolator(new AccelerateDecelerateInterpolator());
                view.setCatchEvent(false);
                view.startAnimation(aa);
                // Removing first means a repeated call restarts the 300 ms wait instead of
                // queueing a second run.
                ThreadUtil.mainHandler.removeCallbacks(hideMaskTask);
                ThreadUtil.mainHandler.postDelayed(hideMaskTask, 300);
            } else {
                hideMaskTask.run();
            }
        }
    }

    /**
     * Applied as the Z of rootLayout both by setElevation and on every appear, so a value set
     * before the view exists still takes effect.
     */
    public float elevation = 0;

    /**
     * Fires onPageAppear only when the fragment is resumed, not yet appeared, not paused, and no
     * permission request is in progress. A permission dialog therefore does not produce an appear.
     */
    public void tryAppear() {
        boolean resumed = isResumed();
        if (resumed && !appeared && (!paused) && (!PermissionHelper.requesting)) {
            appeared = true;
            onPageAppear();
        }
    }

    /**
     * Returns null once onDestroy has cleared pageEntry, or when the entry's reference yields
     * nothing.
     */
    public PageTreeLayout getPageHost() {
        return pageEntry != null ? pageEntry.pageRef.get() : null;
    }

    /**
     * True only for AdPage instances; such pages are always forced full screen by the constructor
     * and by setFullScreen.
     */
    public boolean isPopupPage() {
        return this instanceof AdPage;
    }

    /**
     * Hook called once, right after the popup layout and content frame are built in onCreateView.
     * It does nothing here.
     */
    public void onPopupLayoutCreated(FrameLayout contentLayout) {
    }

    public boolean shouldInterceptBack() {
        return false;
    }

    /**
     * Asks the host to navigate back to this page. Non-null params are wrapped under
     * "PARAMS_PAGE_BECOME_FRONT_PARAMS"; otherwise null is passed. Returns the host's answer, or
     * false with no host.
     */
    public boolean notifyBecomeFront(Map<String, Object> transferParams) {
        PageTreeLayout pageHost = getPageHost();
        if (pageHost != null) {
            HashMap<String, Object> params = null;
            if (transferParams != null) {
                params = new HashMap<>();
                params.put("PARAMS_PAGE_BECOME_FRONT_PARAMS", transferParams);
            }
            return pageHost.navigateBack(params, true);
        }
        return false;
    }

    /**
     * Captured when the page disappears and restored when it appears, so each page keeps its own
     * system UI flags. It starts at 0, so the first appear writes 0 before setFullScreen adds its
     * bits.
     */
    public int savedUiFlags;

    /**
     * Saves the window's UI flags, cancels and drops any running player animator with a redraw,
     * and unsubscribes uiFlagListener from the shared keyboard height.
     */
    public void onPageDisappear() {
        Logger.verbose(TAG, "pageDidDisappear " + ContainerPage.this.toString());

        Activity a = this.getActivity();
        if (a != null) {
            savedUiFlags = a.getWindow().getDecorView().getSystemUiVisibility();
        }
        RippleView playerView = this.playerView;
        if (playerView != null) {
            ValueAnimator animator = playerView.animator;
            if (animator != null) {
                animator.cancel();
                playerView.animator = null;
                playerView.invalidate();
            }
        }
        // Removal happens under the same lock as the listener list, since keyboardHeight is shared
        // across pages.
        ObservableValue<Integer> keyboardHeight = AppGlobals.keyboardHeight;
        synchronized (keyboardHeight) {
            keyboardHeight.listeners.remove(uiFlagListener);
        }
    }

    /**
     * Restores the saved flags first, because setFullScreen and setPortrait then adjust them;
     * restoring afterwards would undo those changes. It then reapplies elevation, header style and
     * the player, and finally subscribes to keyboard height.
     */
    public void onPageAppear() {
        Logger.verbose(TAG, "pageWillAppear " + ContainerPage.this.toString());
        Activity a = this.getActivity();
        if (a != null) {
            a.getWindow().getDecorView().setSystemUiVisibility(savedUiFlags);
        }
        if (rootLayout != null) {
            rootLayout.setZ(elevation);
        }
        HeaderView navigationBar = this.navigationBar;
        if (navigationBar != null) {
            navigationBar.updateStatusBarStyle();
        }
        if (playerView != null) {
            playerView.start();
        }
        this.setFullScreen(fullScreen);
        this.setPortrait(portrait);
        // Removed again in onPageDisappear, so the listener is registered only while the page has
        // appeared.
        AppGlobals.keyboardHeight.addListener(uiFlagListener);
    }

    public boolean fullScreen;

    /**
     * Reads the page params, which must be a HashMap because of the cast. Defaults are: navigation
     * shown, back allowed, not full screen, and white background. PAGE_BACKGROUND overrides the
     * background only when present, and falls back to white if it cannot be coerced.
     */
    public ContainerPage(WebPage pageEntry) {
        this.pageEntry = pageEntry;
        this.statusBarHeight = ScreenUtil.getStatusBarHeight();
        this.backgroundColor = Color.WHITE;

        HashMap<String, Object> params = (HashMap<String, Object>) pageEntry.getParams();
        showNavigation = Coerce.toBooleanOr(params.get("SHOW_NAVIGATION"), Boolean.TRUE);
        if (params.containsKey("PAGE_BACKGROUND")) {
            this.backgroundColor = Coerce.toIntOr(params.get("PAGE_BACKGROUND"), backgroundColor);
        }
        canGoBack = Coerce.toBooleanOr(params.get("CAN_GO_BACK"), Boolean.TRUE);
        fullScreen = Coerce.toBooleanOr(params.get("FULL_SCREEN"), Boolean.FALSE);
        // An AdPage is full screen whatever FULL_SCREEN says.
        fullScreen |= isPopupPage();
        this.uiFlagListener = new PaddingCallback(this);

    }

    /**
     * Computes the effective flag, with AdPage forcing true. The header is shown only when
     * navigation is wanted and the page is not full screen. It then sets or clears just the three
     * system UI bits and leaves all other bits as they were. Without an activity, only the field
     * and the header change.
     */
    public void setFullScreen(Boolean fullScreen) {
        this.fullScreen = fullScreen || isPopupPage();
        if (navigationBar != null) {
            navigationBar.setVisibility(showNavigation && !this.fullScreen ? View.VISIBLE : View.GONE);
        }
        Activity activity = this.getActivity();
        if (activity != null) {
            View decorView = activity.getWindow().getDecorView();
            int uiFlags = decorView.getSystemUiVisibility();
            // hide navigation, layout as if hidden, immersive sticky
            if (this.fullScreen) {
                uiFlags |= (0x2
                        | 0x1000
                        | 0x200
                );
            } else {
                uiFlags &= ~(0x2
                        | 0x1000
                        | 0x200
                );
            }
            decorView.setSystemUiVisibility(uiFlags);
        }
    }

    public void setShowNavigation(Boolean showNavigation) {
        this.showNavigation = showNavigation;
        if (navigationBar != null) {
            // Even with showNavigation true, the header stays hidden while fullScreen holds.
            navigationBar.setVisibility(showNavigation && !fullScreen ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Needs popupLayout and a context. It creates the mask lazily, full height of the popup
     * layout, and cancels any running fade. A given color wins; otherwise showing uses the default
     * dim color. Showing with animation fades 0→1, hiding fades 1→0 over the page animation
     * duration, and showing without animation sets alpha 1 at once.
     */
    public void updateMask(boolean show, boolean animate, Integer color) {
        if (popupLayout == null || getContext() == null) {
            return;
        }
        if (!show && !animate && maskLayout != null) {
            maskLayout.clearAnimation();
            popupLayout.removeView(maskLayout);
            maskLayout = null;
        }
        if (maskLayout == null) {
            int id = View.generateViewId();
            maskLayout = new FrameLayout(getContext());
            maskLayout.setId(id);
            float parentElevation = navigationBar != null ? navigationBar.getElevation() : 0;
            // Sits two above the header's elevation so the mask covers the header; for example, a
            // header at 4 px gives the mask Z 6.
            maskLayout.setZ(parentElevation + 2);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            maskLayout.setLayoutParams(lp);
            popupLayout.addView(maskLayout);
            int rootId = popupLayout.getId();
            ConstraintSet cs = new ConstraintSet();
            cs.clone(this.popupLayout);
            cs.connect(id, ConstraintSet.TOP, rootId, ConstraintSet.TOP);
            cs.connect(id, ConstraintSet.BOTTOM, rootId, ConstraintSet.BOTTOM);
            cs.constrainedHeight(id, true);
            cs.applyTo(this.popupLayout);
        }
        // Cancelling first lets the new fade start from its own start value instead of competing
        // with the old one.
        if (maskLayout.getAnimation() != null) {
            maskLayout.getAnimation().cancel();
            maskLayout.setAnimation(null);
        }
        if (color != null) {
            maskLayout.setBackgroundColor(color);
        } else if (show) {
            maskLayout.setBackgroundColor(Coerce.toInt("#99000000"));
        }

        if (!show || animate) {
            AlphaAnimation aa;
            if (show) {
                aa = new AlphaAnimation(0, 1);
            } else {
                aa = new AlphaAnimation(1, 0);
            }
            aa.setDuration(getResources().getInteger(R.integer.Page_Animations_Duration));
            // Keeps the final alpha after the fade; without it the mask would snap back to its
            // prior look.
            aa.setFillAfter(true);
            maskLayout.startAnimation(aa);
        } else {
            maskLayout.setAlpha(1);
        }
    }

    /**
     * Stored even when no root exists yet; onPageAppear applies it later.
     */
    public void setElevation(float elevation) {
        this.elevation = elevation;
        if (rootLayout != null) {
            rootLayout.setZ(elevation);
        }
    }

    /**
     * Portrait clears the window's FLAG_FULLSCREEN and locks portrait orientation; landscape adds
     * the flag and locks landscape.
     */
    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
        Activity activity = this.getActivity();
        if (activity == null) {
            return;
        }
        int flag;
        int ori;
        if (portrait) {
            flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            ori = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            activity.getWindow().clearFlags(flag);
        } else {
            flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            ori = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            activity.getWindow().addFlags(flag);
        }
        activity.setRequestedOrientation(ori);
    }

    /**
     * Drops the layouts and the page entry, so getPageHost returns null from here on, then hides
     * the player mask at once.
     */
    @Override
    public void onDestroy() {
        Logger.verbose(TAG, "onDestroy " + this.toString());
        super.onDestroy();
        popupLayout = null;
        pageEntry = null;
        rootLayout = null;
        contentLayout = null;
        animateMask(false);
    }

    /**
     * A zero nextAnim means no animation. For an exit, popAnimation replaces the resource when
     * set. While the animation runs, touches are blocked, the page listener's fragment is marked
     * stopped and the host queue is locked. All three are undone at the end.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (nextAnim == 0) {
            return null;
        }
        if (!enter && popAnimation != 0) {
            nextAnim = popAnimation;
        }
        Animation a = AnimationUtils.loadAnimation(getContext(), nextAnim);
        if (a != null) {
            final boolean finalEnter = enter;
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    ContainerPage.this.touchBlocked = true;
                    // pageListener is expected to be a FragmentCallback here; any other
                    // implementation fails the cast.
                    if (pageListener != null) {
                        ((FragmentCallback) pageListener).fragment.stopped = true;
                    }
                    PageTreeLayout pageHost = getPageHost();
                    if (pageHost != null) {
                        pageHost.lockQueue();
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ContainerPage.this.touchBlocked = false;
                    if (pageListener != null) {
                        FragmentCallback fcb = ((FragmentCallback) pageListener);
                        fcb.fragment.stopped = false;
                        // A tab selection deferred while the fragment was stopped is applied now,
                        // with the current tab as the previous one, and then cleared so it runs
                        // once.
                        if (fcb.fragment.pendingTab != null) {
                            fcb.fragment.selectTab(fcb.fragment.pendingTab, fcb.fragment.currentTab);
                            fcb.fragment.pendingTab = null;
                        }
                    }
                    PageTreeLayout pageHost = getPageHost();
                    if (pageHost != null) {
                        pageHost.unlockQueue();
                    }
                    // The mask is removed only when an entering transition finishes, so it covers
                    // the page while it slides in.
                    if (finalEnter && maskLayout != null && popupLayout != null) {
                        popupLayout.removeView(maskLayout);
                        maskLayout = null;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        return a;
    }

    public interface PageListener {
    }

    /**
     * Created in the constructor as a PaddingCallback and subscribed to keyboard height only
     * between appear and disappear.
     */
    public ValueListener<Integer> uiFlagListener;
    public PageListener pageListener;

    /**
     * May run more than once. The root is rebuilt each time, while the popup layout with its
     * header and content is built only on the first call and reused after that. In popup mode the
     * layout is then constrained inside the root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.verbose(TAG, "onCreateView " + this.toString());
        // A view can have only one parent, so the old popup and old root are detached before a new
        // root takes them.
        if (rootLayout != null && popupLayout != null) {
            rootLayout.removeView(popupLayout);
        }
        if (container != null && rootLayout != null) {
            container.removeView(rootLayout);
        }
        // The root reports every touch as consumed: while blocked, children never see it;
        // otherwise children get the event but the root still returns true.
        rootLayout = new ConstraintLayout(getContext()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                if (touchBlocked) {
                    return true;
                }
                super.dispatchTouchEvent(ev);
                return true;
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (touchBlocked) {
                    return true;
                }
                super.onTouchEvent(event);
                return true;
            }

        };
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
        ));
        ConstraintLayout.LayoutParams lp;
        if (popupLayout == null) {
            HashMap<String, Object> params;

            popupLayout = new ConstraintLayout(getContext());
            popupLayout.setBackgroundColor(backgroundColor);
            params = (HashMap<String, Object>) pageEntry.getParams();

            popupLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The size type sets the close-button scale: big 1.0, normal 0.8, small 0.7, anything
            // else 1.0. For example, normal with 35 dp = 105 px gives an 84 px button and a glyph
            // of (int)(84*0.7) = 58 px.
            if ("PARAMS_PAGE_ACTION_POPUP".equals(params.get("PAGE_ACTION"))) {
                String size = Coerce.toStr(params.get("PARAMS_POPUP_SIZE_TYPE"));
                float scale;
                if ("big".equals(size)) {
                    scale = 1.0f;
                } else if ("normal".equals(size)) {
                    scale = 0.8f;
                } else if ("small".equals(size)) {
                    scale = 0.7f;
                } else {
                    scale = 1.0f;
                }
                int size2 = (int) (ScreenUtil.dpToPx(35) * scale);
                UrlUtils.setCornerRadius(popupLayout, Gravity.RIGHT);
                // The button is created only when PARAMS_POPUP_SHOW_CLOSE coerces to true; it is
                // attached to the root further down.
                if (Coerce.toBoolean(params.get("PARAMS_POPUP_SHOW_CLOSE"))) {
                    closeButton = new ImageButton(getContext());
                    closeButton.setId(View.generateViewId());
                    ViewGroup.LayoutParams close = new ViewGroup.LayoutParams(size2, size2);
                    closeButton.setLayoutParams(close);
                    closeButton.setOutlineProvider(new RoundOutlineProvider());
                    closeButton.setClipToOutline(true);
                    closeButton.setBackgroundColor(Coerce.toInt("#DDAAAAAA"));
                    closeButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    closeButton.setImageDrawable(IconFontRenderer.Holder.instance.renderGlyph("pi-close1", (int) (size2 * 0.7), Color.WHITE));
                    closeButton.setOnClickListener(new DismissClickListener(this));
                }
            }

            navigationBar = new HeaderView(getContext(), pageEntry);
            // 64 dp plus the status bar height, so the header's content clears the status bar.
            lp = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtil.dpToPx(64) + statusBarHeight
            );
            navigationBar.setLayoutParams(lp);
            setShowNavigation(showNavigation);
            navigationBar.setGoBackShow(canGoBack);
            navigationBar.backButton.setOnClickListener(new CloseClickListener(this));

            contentLayout = new FrameLayout(getContext());
            lp = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
            );
            contentLayout.setLayoutParams(lp);
            // Content is added before the header, and the header gets a 2 dp elevation so it draws
            // above the content.
            popupLayout.addView(contentLayout);
            popupLayout.addView(navigationBar);
            navigationBar.setElevation(ScreenUtil.dpToPx(2));

            int parentId = View.generateViewId();
            popupLayout.setId(parentId);

            // ConstraintSet works by view ids, so the header keeps a positive id it already has
            // and gets a generated one otherwise.
            int navId = navigationBar.getId();
            if (navId <= 0) {
                navId = View.generateViewId();
                navigationBar.setId(navId);
            }

            int contentId = View.generateViewId();
            contentLayout.setId(contentId);

            {
                // Pins the header to the top and stretches the content from the header's bottom to
                // the parent's bottom, with its height limited to that space.
                ConstraintSet cs = new ConstraintSet();
                cs.clone(popupLayout);
                cs.connect(navId, ConstraintSet.TOP, parentId, ConstraintSet.TOP);
                cs.connect(contentId, ConstraintSet.TOP, navId, ConstraintSet.BOTTOM);
                cs.connect(contentId, ConstraintSet.LEFT, parentId, ConstraintSet.LEFT);
                cs.connect(contentId, ConstraintSet.RIGHT, parentId, ConstraintSet.RIGHT);
                cs.connect(contentId, ConstraintSet.BOTTOM, parentId, ConstraintSet.BOTTOM);
                cs.constrainedHeight(contentId, true);
                cs.applyTo(popupLayout);
            }

            onPopupLayoutCreated(contentLayout);
        }
        View root = popupLayout;
        //有可能重复取同一个的view, 如果不是空且不同, 移除
        ViewParent parent = root.getParent();
        // Only a different parent is detached, because a reused popup layout may still sit in an
        // old root.
        if (parent instanceof ViewGroup && parent != rootLayout) {
            ((ViewGroup) parent).removeView(root);
        }
        rootLayout.addView(root);

        HashMap<String, Object> params = (HashMap<String, Object>) pageEntry.getParams();
        // In popup mode the popup layout takes a share of the root set by size type: big 0.8,
        // normal 0.6, small 0.4, otherwise 1.0. It is centred by constraining all four sides. For
        // example, normal on a 1080×1920 root gives 648×1152.
        if ("PARAMS_PAGE_ACTION_POPUP".equals(params.get("PAGE_ACTION"))) {
            if (closeButton != null) {
                // A recreated view takes the button over from the old root.
                UrlUtils.detachView(closeButton);
                rootLayout.addView(closeButton);
            }
            ConstraintSet cs = new ConstraintSet();
            int rootId = rootLayout.getId();
            int popupId = popupLayout.getId();

            // Percent sizing and connections need a real id on the root, so one is generated if it
            // has none.
            if (rootId <= 0) {
                rootId = View.generateViewId();
                rootLayout.setId(rootId);
            }

            float scale;
            String size = Coerce.toStr(params.get("PARAMS_POPUP_SIZE_TYPE"));
            if ("big".equals(size)) {
                scale = 0.8f;
            } else if ("normal".equals(size)) {
                scale = 0.6f;
            } else if ("small".equals(size)) {
                scale = 0.4f;
            } else {
                scale = 1.0f;
            }

            // popup takes a share of the root and the close button sits on its top-right corner
            cs.clone(rootLayout);
            cs.getConstraint(popupId).layout.widthPercent = scale;
            cs.getConstraint(popupId).layout.heightPercent = scale;
            cs.connect(popupId, ConstraintSet.LEFT, rootId, ConstraintSet.LEFT);
            cs.connect(popupId, ConstraintSet.RIGHT, rootId, ConstraintSet.RIGHT);
            cs.connect(popupId, ConstraintSet.TOP, rootId, ConstraintSet.TOP);
            cs.connect(popupId, ConstraintSet.BOTTOM, rootId, ConstraintSet.BOTTOM);
            cs.constrainedHeight(popupId, true);
            cs.getConstraint(popupId).layout.constrainedWidth = true;

            if (closeButton != null) {
                int closeId = closeButton.getId();
                // Both horizontal edges go to the popup's right edge and both vertical edges to
                // its top edge, which centres the button on that corner point.
                cs.connect(closeId, ConstraintSet.LEFT, popupId, ConstraintSet.RIGHT);
                cs.connect(closeId, ConstraintSet.RIGHT, popupId, ConstraintSet.RIGHT);
                cs.connect(closeId, ConstraintSet.TOP, popupId, ConstraintSet.TOP);
                cs.connect(closeId, ConstraintSet.BOTTOM, popupId, ConstraintSet.TOP);
            }
            cs.applyTo(rootLayout);
        }
        return rootLayout;
    }

    @Override
    public void onDestroyView() {
        Logger.verbose(TAG, "onDestroyView " + this.toString());
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        Logger.verbose(TAG, "onPause " + this.toString());
        super.onPause();
        // Mirrors tryAppear's guards: a pause caused by a permission request, or while paused,
        // leaves the page marked as appeared.
        if (appeared && !paused && PermissionHelper.requesting == false) {
            appeared = false;
            onPageDisappear();
        }
    }

    @Override
    public void onResume() {
        Logger.verbose(TAG, "onResume " + this.toString());
        super.onResume();
        // Appear runs only once the fragment reports it is resumed, which is why it follows
        // super.onResume().
        tryAppear();
    }

    @Override
    public void finalize() throws Throwable {
        Logger.verbose(TAG, "finalize:" + this);
        super.finalize();
    }
}
