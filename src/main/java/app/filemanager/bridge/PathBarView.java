/*
 * Breadcrumb bar that keeps an ordered list of folder segments, root first, each with a TextView
 * button in a horizontally scrolling container. push appends a folder and popTo drops every
 * segment after the tapped one. Both then call changed, which recolours the buttons, scrolls to
 * the end and tells the listener the last segment's folder. The constructor pushes the root before
 * any listener can be set, so that first change reaches no one.
 */
package app.filemanager.bridge;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AppStorage;
import app.hybrid.Coerce;
import app.hybrid.IconFontRenderer;
import app.hybrid.ScreenUtil;

import java.io.File;
import java.util.ArrayList;

public class PathBarView extends LinearLayout {
    /**
     * One folder of the path and its button.
     */
    public class PathSegment {
        public File file;
        public TextView button;
    }

    public HorizontalScrollView scrollView;
    public LinearLayout container;
    /**
     * Kept in the same order as the container's buttons; the last element is always the current
     * folder.
     */
    public ArrayList<PathSegment> segments;
    public OnPathChangeListener listener;
    public Drawable separatorIcon;
    public int iconColor;
    public int activeColor;
    public int maxButtonWidth;
    public int buttonGap;

    public PathBarView(Context context) {
        super(context);
        maxButtonWidth = ScreenUtil.dpToPx(120);
        buttonGap = ScreenUtil.dpToPx(3);
        // 生成分隔图标
        iconColor = Coerce.toInt("#888888");
        // iconColor is used for both the separator glyph and the current folder's text, and
        // activeColor for the folders before it.
        activeColor = Coerce.toInt("#14A3FA");
        separatorIcon = IconFontRenderer.Holder.instance.renderGlyph("pi-right", ScreenUtil.dpToPx(14), iconColor);
        // Bounds must be set by hand, because setCompoundDrawables draws with the drawable's own
        // bounds: a 4dp left inset, 16dp wide and 16dp tall.
        separatorIcon.setBounds(new Rect(ScreenUtil.dpToPx(4), 0, ScreenUtil.dpToPx(20), ScreenUtil.dpToPx(16)));
        this.segments = new ArrayList<>();
        setOrientation(LinearLayout.HORIZONTAL);
        scrollView = new HorizontalScrollView(context);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        addView(scrollView);
        scrollView.setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        int pad = ScreenUtil.dpToPx(5);
        container.setPadding(pad, 0, pad, 0);
        container.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        scrollView.addView(container);
        // the root is the document folder
        push(new File(AppStorage.cachePaths[4]), "/");
    }

    /**
     * Goes into folder: adds its button (after the separator glyph) and tells the listener.
     */
    public void push(File folder, String label) {
        PathSegment segment = new PathSegment();
        segment.file = folder;
        segment.button = new TextView(getContext());
        segment.button.setText(label);
        segment.button.setSingleLine(true);
        segment.button.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        segment.button.setMaxWidth(maxButtonWidth);
        segment.button.setGravity(Gravity.CENTER_VERTICAL);
        // The root button has no separator; every later button shares this same Drawable.
        segment.button.setCompoundDrawables(segments.isEmpty() ? null : separatorIcon, null, null, null);
        segment.button.setCompoundDrawablePadding(buttonGap);
        segment.button.setPadding(buttonGap, 0, buttonGap, 0);
        segment.button.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Tapping any button returns to it; tapping the last one changes nothing.
        segment.button.setOnClickListener(view -> popTo(segment));
        segments.add(segment);
        container.addView(segment.button);
        changed();
    }

    /**
     * Goes back to segment: drops the segments after it.
     */
    public void popTo(PathSegment segment) {
        // Example: with segments [root, A, B], tapping A gives index 1, and the loop removes B
        // from both the list and the container, leaving two segments.
        int index = segments.indexOf(segment);
        if (index == segments.size() - 1) {
            return;
        }
        while (segments.size() > index + 1) {
            container.removeView(segments.remove(segments.size() - 1).button);
        }
        changed();
    }

    /**
     * The current folder is grey, the ones before it are links.
     */
    public void changed() {
        for (PathSegment segment : segments) {
            // Only the last segment gets the grey iconColor; the others get activeColor.
            segment.button.setTextColor(segment == segments.get(segments.size() - 1) ? iconColor : activeColor);
        }
        // The scroll is posted so it runs after layout and includes the width of a newly added
        // button.
        scrollView.post(() -> scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT));
        if (listener != null) {
            listener.onPathChanged(getCurrentFile());
        }
    }

    public File getCurrentFile() {
        if (segments == null || segments.isEmpty()) {
            return null;
        }
        PathSegment segment = segments.get(segments.size() - 1);
        return segment.file;
    }
    public void setOnChangeListener(OnPathChangeListener listener) {
        this.listener = listener;
    }

    public interface OnPathChangeListener {
        void onPathChanged(File current);
    }
}
