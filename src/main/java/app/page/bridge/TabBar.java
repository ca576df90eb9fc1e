/*
 * Builds a horizontal bottom bar with one equal-width item per configured tab, each a vertical
 * stack of an icon and a label whose look follows the item's selected state. Icons are read from
 * files or app assets under baseUrl, chosen by its scheme, then decoded and scaled to 20dp by
 * loadIcon while the constructor builds each item. Selection is driven from outside through
 * setTabbarItemSelected, which marks whole items so the state lists on icon and label switch
 * together. Item clicks go to a TabClickListener built with this bar, while the click listener
 * field is set separately.
 */
package app.page.bridge;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.ThemeColors;
import app.hybrid.Coerce;
import app.hybrid.FileUtils;
import app.hybrid.Logger;
import app.hybrid.ScreenUtil;
import app.page.tabbar.TabBarConfig;
import app.page.tabbar.TabItemData;
import app.page.widget.TabIconView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TabBar extends LinearLayout {
    public static final String TAG = TabBar.class.getSimpleName();

    public String baseUrl;
    public TabPage.OnTabbarButtonClickListener listener;
    public TabBarConfig config;
    public ArrayList<TabIconView> iconViews;

    public TabBar(Context context, String baseUrl, TabBarConfig config) {
        super(context);
        this.baseUrl = baseUrl;
        this.setOrientation(HORIZONTAL);

        this.config = config;
        // Text colours come from the config with fixed grey fallbacks, and the background falls
        // back to the theme's white.
        int unselectedColor = Coerce.toIntFallback(config.textColor, "#999999");
        int selectedColor = Coerce.toIntFallback(this.config.selectedTextColor, "#333333");
        this.setBackgroundColor(Coerce.toIntOr(this.config.backgroundColor, ThemeColors.white));

        List<TabItemData> tabConfig = this.config.items;
        this.iconViews = new ArrayList<>();
        for(int i = 0; i < tabConfig.size(); i++) {
            TabItemData itemConfig = tabConfig.get(i);
            // 布局
            LinearLayout.LayoutParams tabItemParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            // Width 0 with weight 1 gives every item an equal share of the bar's width, e.g. four
            // tabs each get a quarter.
            LinearLayout tabItem = new LinearLayout(getContext()); // 父容器
            tabItem.setLayoutParams(tabItemParams);
            tabItem.setOrientation(LinearLayout.VERTICAL);
            tabItem.setGravity(Gravity.CENTER);
            // The tag records the item's position in config order, the same order iconViews is
            // filled in.
            tabItem.setTag(i);
            tabItem.setOnClickListener(new TabClickListener(this));

            TabIconView tabIcon = new TabIconView(getContext()); // 图标
            // The icon view is 30dp square while its drawables are scaled to 20dp, and CENTER
            // draws them unscaled in the middle, leaving a margin around the icon.
            tabIcon.setScaleType(ImageView.ScaleType.CENTER);
            final int iconWidgetSize = ScreenUtil.dpToPx(30);
            final int iconSize = ScreenUtil.dpToPx(20);
            LinearLayout.LayoutParams lp =  new LinearLayout.LayoutParams(iconWidgetSize, iconWidgetSize);
            tabIcon.setLayoutParams(lp);

            // 状态列表图
            StateListDrawable sld = new StateListDrawable();
            Drawable selectedDrawable = this.loadIcon(itemConfig.selectedIcon, iconSize, iconSize);
            Drawable normalDrawable = this.loadIcon(itemConfig.icon, iconSize, iconSize);
            // State lists match in the order entries were added, so the selected drawable goes
            // first and the second entry serves every other case.
            sld.addState(ScreenUtil.selectedState, selectedDrawable);
            sld.addState(ScreenUtil.emptyState, normalDrawable);
            tabIcon.setImageDrawable(sld);

            tabItem.addView(tabIcon);
            iconViews.add(tabIcon);

            // redDot picks the badge: 1 gives point mode 2 with a message but no count, any larger
            // value gives mode 3 showing that number, e.g. 5 shows 5, and zero or below gives mode
            // 1 with no message.
            int level = itemConfig.redDot;
            if (level == 1) {
                tabIcon.setPointMode(2);
                tabIcon.setHaveMesage(true);
            } else if (level > 1) {
                tabIcon.setPointMode(3);
                tabIcon.setMessageNum(level);
                tabIcon.setHaveMesage(true);
            } else {
                tabIcon.setPointMode(1);
                tabIcon.setHaveMesage(false);
            }

            TextView labelView = new TextView(getContext());
            // The selected colour is listed first for the same first-match reason as the icon
            // states.
            int[][] colorState = {ScreenUtil.selectedState, ScreenUtil.emptyState};
            int[] colors = {selectedColor, unselectedColor};
            ColorStateList stateList = new ColorStateList(colorState, colors);

            lp =  new LinearLayout.LayoutParams(-2, -2);
            labelView.setLayoutParams(lp);
            labelView.setTextColor(stateList);
            labelView.setText(itemConfig.title);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tabItem.addView(labelView);
            this.addView(tabItem);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // The children are the tab items, so disabling the bar also stops each item reacting to
        // touches.
        for (int i = 0; i < this.getChildCount(); i++) {
            this.getChildAt(i).setEnabled(enabled);
        }
    }

    public void setOnTabbarButtonClickListener(TabPage.OnTabbarButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Selection is set on each whole item, so its icon and its label both show it. An
     * out-of-range index, including -1, clears every item.
     */
    public void setTabbarItemSelected(int index) {
        // The counter follows iconViews, which holds icons in the order items were added, so index
        // lines up with the item's position.
        int i = 0;
        for (TabIconView it : iconViews) {
            ((View) it.getParent()).setSelected(i == index);
            i ++;
        }
    }

    /**
     * Returns null instead of throwing on each failure: no context, a negative size, an empty
     * name, an unknown baseUrl scheme, a missing file or a decode error. A size of 0 in either
     * dimension keeps the bitmap's own size.
     */
    public final Drawable loadIcon(String filename, int width, int height) {
        final Context context = getContext();
        if (context == null) {
            Logger.error(TAG, "get context error");
            return null;
        }
        if (width < 0 || height < 0) {
            Logger.error(TAG, "get Icon size error");
            return null;
        }
        filename = Coerce.toStr(filename);
        if (filename.length() == 0) {
            Logger.error(TAG, "get Icon path error");
            return null;
        }

        InputStream stream = null;
        String filePath = "";
        try {
            if (this.baseUrl.startsWith("data://")) {
                String dataDir = this.baseUrl.substring(7);
                filePath = FileUtils.joinPath(dataDir, filename);
                stream = new FileInputStream(filePath);
            } else if (this.baseUrl.startsWith("res://")) {
                AssetManager am = context.getAssets();
                String resourceDir = this.baseUrl.substring(6);
                filePath = FileUtils.joinPath(resourceDir, filename);
                if (filePath.startsWith("/")) {
                    filePath = filePath.substring(1);
                }
                stream = am.open(filePath);
            }
            // Any other scheme opens nothing, so the method ends here with null.
            if (stream == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            if (width > 0 && height > 0) {
                // The last argument turns on filtering for a smoother scaled image.
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            Drawable icon = new BitmapDrawable(context.getResources(), bitmap);
             return icon;
        } catch (IOException e) {
            Logger.error(TAG, "icon not exist " + filePath);
        } catch (Exception e) {
            Logger.logException(TAG, "", e);
        } finally {
            // The stream is handed to closeQuietly on every exit, the successful return included.
            Coerce.closeQuietly(stream);
        }
        return null;
    }
}
