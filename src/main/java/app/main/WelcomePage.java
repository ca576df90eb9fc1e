/*
 * Shows the first-launch welcome pages as a native pager laid over the web page.
 * onPopupLayoutCreated inflates the welcome layout and reads the image resource ids that the
 * application put into SharedValues under "welcomePageRes". It then builds one indicator dot per
 * image. A page-change callback keeps the selected dot in step with the pager, and on the last
 * page it swaps the dots for the enter button. WelcomeAdapter feeds the same id list to the
 * ViewPager2.
 */
package app.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.hybrid.ScreenUtil;
import app.hybrid.SharedValues;
import app.page.bridge.WebPage;
import app.page.bridge.WebPageFragment;

import com.bradebex.eduer.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WelcomePage extends WebPageFragment {

    public final List<Integer> pageResIds;
    public LinearLayout dotContainer;
    public List<ImageView> dotViews;
    public Button enterButton;
    public View welcomeView;

    public WelcomePage(WebPage page){
        super(page);
        pageResIds = new ArrayList<>();
    }

    @Override
    public boolean isPopupPage() {
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPopupLayoutCreated(FrameLayout popupParent) {
        super.onPopupLayoutCreated(popupParent);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        welcomeView = inflater.inflate(R.layout.fragment_welcome, null);

        FrameLayout contentLayout = this.contentLayout;
        // A footer from an earlier call is removed before the new one goes in, so layouts do not
        // stack.
        View old = this.footerView;
        if (null != old && null != contentLayout) {
            contentLayout.removeView(old);
        }
        if (null != welcomeView && null != contentLayout) {
            contentLayout.addView(welcomeView);
        }
        this.footerView = welcomeView;

        // The list is cleared before reloading, so a repeated call does not append the ids twice;
        // the adapter below holds this same list.
        pageResIds.clear();
        Object welcomePageRes = SharedValues.values.get("welcomePageRes");
        // Only a Collection is taken. Its elements are cast to Integer without a check, so a wrong
        // element type fails later, when a page is bound.
        if (welcomePageRes instanceof Collection) {
            pageResIds.addAll((Collection<? extends Integer>) welcomePageRes);
        }

        // Dots are built only when there are images: three ids give three dots, with dot 0
        // selected to match the pager's first page.
        if (!pageResIds.isEmpty()) {
            dotContainer = welcomeView.findViewById(R.id.welcome_page_dot_ll);

            // 清空并重新添加点
            dotViews = new ArrayList<>();
            for (int i = 0; i < pageResIds.size(); i++) {
                ImageView dot = new ImageView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(8), ScreenUtil.dpToPx(8));
                params.setMargins(ScreenUtil.dpToPx(3), 0, ScreenUtil.dpToPx(3), 0);
                dot.setLayoutParams(params);
                dot.setImageResource(R.drawable.page_dot_selector);
                dotViews.add(dot);
                dotContainer.addView(dot);
            }

            dotViews.get(0).setSelected(true);
        }

        ImageView imageLayout = welcomeView.findViewById(R.id.image_view_logo);
        imageLayout.setImageResource(R.drawable.logo_bg);

        enterButton = welcomeView.findViewById(R.id.welcome_button_enter);
        // The enter button stays hidden until the pager reaches its last page.
        enterButton.setVisibility(View.INVISIBLE);
        enterButton.setOnClickListener(new WelcomeEnterListener(this));

        ViewPager2 viewPager = welcomeView.findViewById(R.id.view_pager_welcome);
        viewPager.setAdapter(new WelcomeAdapter(getContext(), pageResIds));
        ViewPager2.OnPageChangeCallback mOnPageChangeListener = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                    for (int i = 0; i < dotViews.size(); i++) {
                        dotViews.get(i).setSelected(i == position);
                    }
                    // With three pages, position 2 equals size − 1, so the enter button shows and
                    // the dots hide; swiping back to position 1 reverses that.
                    if (position == dotViews.size()-1) {
                        enterButton.setVisibility(View.VISIBLE);
                        dotContainer.setVisibility(View.INVISIBLE);
                    } else {
                        enterButton.setVisibility(View.INVISIBLE);
                        dotContainer.setVisibility(View.VISIBLE);
                    }
            }
        };
        viewPager.registerOnPageChangeCallback(mOnPageChangeListener);
    }

    /**
     * 欢迎页面适配
     */
    public static class WelcomeAdapter extends RecyclerView.Adapter {
        /**
         * The field holds the list it was given, not a copy, so changes to pageResIds reach the
         * pager after a data-change notification.
         */
        public List<Integer> images;

        public WelcomeAdapter(Context context, List<Integer> images) {
            this.images = images;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero pages.
            return null != this.images ? this.images.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            int imageName = this.images.get(position);
            imageViewHolder.imageView.setImageResource(imageName);
            imageViewHolder.itemView.setTag(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.welcome_image_view, parent, false);
            ImageViewHolder imageViewHolder = new ImageViewHolder(view);
            // Each created item view gets a click listener that does nothing, so tapping an image
            // has no effect.
            view.setOnClickListener(new ImageItemClickListener(this));
            return imageViewHolder;
        }

        /**
         * 图片ViewHolder
         */
        public static class ImageViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public ImageViewHolder(View itemView) {
                super(itemView);
                LinearLayout imageLay = itemView.findViewById(R.id.item_view_pager_lay);
                this.imageView = itemView.findViewById(R.id.image_view_welcome);
            }
        }
    }
}
