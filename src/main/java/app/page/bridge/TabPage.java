/*
 * Hosts a set of tab pages above a bottom tab bar, building its whole view tree in the constructor
 * and handing that same root back from onCreateView. selectTab swaps the shown page through the
 * child fragment manager with a slide whose direction follows tab order, building each page on
 * first use; while the fragment is detached or stopped it only records the request in pendingTab,
 * which onAttach replays. Entry and exit animations lock the parent PageTreeLayout's queue from
 * start to end, and a keyboard height listener is registered for the life of the view.
 */
package app.page.bridge;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.hybrid.AppGlobals;
import app.hybrid.Logger;
import app.hybrid.ScreenUtil;
import app.main.PageFactory;
import app.page.tabbar.TabBarConfig;
import app.util.observable.ValueListener;

import com.bradebex.loganem.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TabPage extends Fragment {
    public static final String TAG = TabPage.class.getSimpleName();

    public interface OnTabbarButtonClickListener {
        void onTabClick(int index);
    }

    /**
     * Held weakly so this fragment does not keep the parent layout alive; each use checks for
     * null.
     */
    public WeakReference<PageTreeLayout> listenerRef;
    /**
     * Set in onAttach and cleared in onDetach; selectTab defers while it is false.
     */
    public boolean attached = false;

    // view LayoutId
    public int contentId;
    public ConstraintLayout rootLayout;
    public FrameLayout overlayLayout;

    public LinearLayout contentLayout;
    public TabBar tabBar;
    public boolean stopped = false;

    public PageFactory loader;

    public ArrayList<TabItem> tabs;
    /**
     * Only the latest deferred request is kept; onAttach replays it and then clears it.
     */
    public TabItem pendingTab;
    /**
     * The tab last passed to replace, used as the slide origin for the next switch.
     */
    public TabItem currentTab;

    public TabBarConfig config;

    public ValueListener<Integer> lifecycleObserver;
    /**
     * Once attached and running, toTab must not be null, since only the deferred branch checks it.
     * While deferred, the bar still shows the new selection so a tap gets feedback before the page
     * appears.
     */
    public void selectTab(TabItem toTab, TabItem fromTab) {
        if (!attached || stopped) {
            if (toTab != null) {
                // save pending tab
                pendingTab = toTab;

                // update tabbar selected
                int tabIndex = tabs.indexOf(pendingTab);
                // A tab not in the list gives -1, which clears every bar item.
                tabBar.setTabbarItemSelected(tabIndex);
            }
            return;
        }

        // we must create page when attached
        boolean created = false;
        // A page is built only on first selection; the new page gets a FragmentCallback pointing
        // back here, and created marks that this transaction also goes on the back stack.
        if (!toTab.initialized) {
            toTab.ensureView(this.loader);
            ContainerPage frag = toTab.pageView;
            if (frag != null) {
                frag.pageListener = new FragmentCallback(this);
            }
            created = true;
        }

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        int toTabIndex = tabs.indexOf(toTab);
        if (fromTab != null) {
            // animation
            int fromTabIndex = tabs.indexOf(fromTab);
            // Moving to a higher index slides in from the right, e.g. 0 to 2 uses right_in and
            // left_out; an equal or lower index uses the mirrored pair. Pop animations are 0, so
            // back stack pops play none.
            if (fromTabIndex < toTabIndex) {
                // switch to right
                int enterAnim = R.animator.page_swiper_right_in;
                int exitAnim = R.animator.page_swiper_left_out;
                ft.setCustomAnimations(enterAnim, exitAnim, 0, 0);
                toTab.setPadding(new int[]{enterAnim, exitAnim, 0, 0});
            } else {
                // switch to left
                int enterAnim = R.animator.page_swiper_left_in;
                int exitAnim = R.animator.page_swiper_right_out;
                ft.setCustomAnimations(enterAnim, exitAnim, 0, 0);
                toTab.setPadding(new int[]{enterAnim, exitAnim, 0, 0});
            }
        }

        currentTab = toTab;

        // add anytime
        ft.replace(contentId, toTab.pageView);

        // update tabbar selected
        tabBar.setTabbarItemSelected(toTabIndex);

        // Only the first transaction for each tab is recorded, named like tab2 for index 2, so
        // later switches to an already built tab add no entries.
        if (created) {
            ft.addToBackStack("tab" + toTabIndex);
        }
        // Allowing state loss lets the switch commit even after the fragment's state has been
        // saved, though such a change is not restored.
        ft.commitAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable  ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same observer is removed in onDestroyView, pairing the registration with the view's
        // lifetime.
        AppGlobals.keyboardHeight.addListener(this.lifecycleObserver);
        // The view was built in the constructor, so this returns that root rather than inflating a
        // layout.
        return rootLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppGlobals.keyboardHeight.removeListener(this.lifecycleObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.attached = false;
        Logger.verbose(TAG, "onAttach");
    }

    public TabPage(@NonNull PageTreeLayout parentView, @NonNull String rootUrl, TabBarConfig config, @NonNull ArrayList<TabItem> tabs, PageFactory loader) {
        this.listenerRef = new WeakReference<>(parentView);
        // The list is copied, so later changes to the caller's list do not change the tabs shown.
        this.tabs = new ArrayList<>();
        for (TabItem node: tabs) {
            this.tabs.add(node);
        }
        final int tabBarHeightDp = 56;
        int tabBarHeightPx = ScreenUtil.dpToPx(tabBarHeightDp);

        this.config = config;
        this.loader = loader;

        final Context context = parentView.getContext();

        // create root container
        this.rootLayout = new ConstraintLayout(context);
        this.rootLayout.setBackgroundColor(Color.WHITE);
        this.rootLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // Generated ids let the ConstraintSet below refer to the root, content and bar.
        final int rootLayoutId = View.generateViewId();
        this.rootLayout.setId(rootLayoutId);
        this.rootLayout.setZ(0);

        // content container
        this.contentLayout = new LinearLayout(context);
        this.contentId = View.generateViewId();
        this.contentLayout.setId(this.contentId);
        this.contentLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        this.rootLayout.addView(this.contentLayout);

        this.tabBar = new TabBar(context, rootUrl, config);
        final int tabbarId = View.generateViewId();
        this.tabBar.setId(tabbarId);
        // The bar spans the full width at a fixed 56dp height.
        this.tabBar.setLayoutParams(new ViewGroup.LayoutParams(-1, tabBarHeightPx));
        this.rootLayout.addView(tabBar);
        this.tabBar.setElevation(ScreenUtil.dpToPx(5));
        // The bar sits above the content on the z axis, so its 5dp shadow falls over the page.
        this.tabBar.setZ(1.2f);
        this.contentLayout.setZ(1.1f);

        // tab bar at the bottom, content fills the space above it
        ConstraintSet set = new ConstraintSet();
        set.clone(this.rootLayout);
        // In ConstraintSet 3 is TOP and 4 is BOTTOM: the bar's bottom meets the root's bottom, and
        // the content runs from the root's top to the bar's top.
        set.connect(tabbarId, 4, rootLayoutId, 4);
        set.connect(this.contentId, 4, tabbarId, 3);
        set.connect(this.contentId, 3, rootLayoutId, 3);
        // Limits the content's height to the space its constraints allow.
        set.constrainedHeight(this.contentId, true);
        set.applyTo(this.rootLayout);

        this.lifecycleObserver = new LayoutVisibilityCallback(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set before the replay below, since selectTab defers again while attached is false.
        this.attached = true;

        Logger.verbose(TAG, "onAttach");

        // selectedTab may deleyed
        if (this.pendingTab != null) {
            // currentTab serves as the origin, so the slide runs from the last shown tab; with
            // none, no animation is set.
            this.selectTab(this.pendingTab, this.currentTab);
            this.pendingTab = null;
        }
    }

    // lock the page queue while the transition animation runs
    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        // A zero resource means no custom animation, and null leaves the default behaviour.
        if (nextAnim == 0) {
            return null;
        }

        Animation anim = AnimationUtils.loadAnimation(this.getContext(), nextAnim);

        if (anim != null) {
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The parent's queue stays locked from the start of the transition until its
                    // end.
                    PageTreeLayout treeLayout = listenerRef.get();
                    if (treeLayout != null) {
                        treeLayout.lockQueue();
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    PageTreeLayout treeLayout = listenerRef.get();
                    if (treeLayout != null) {
                        treeLayout.unlockQueue();
                    }

                    // Only an entering animation removes the overlay, once it finishes, and the
                    // field is cleared so removal happens just once.
                    if (enter) {
                        if (rootLayout != null && overlayLayout != null) {
                            rootLayout.removeView(overlayLayout);
                            overlayLayout = null;
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        return anim;
    }
}
