package app.filemanager.bridge;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import app.hybrid.Coerce;
import app.hybrid.IconFontRenderer;
import app.hybrid.ScreenUtil;

import java.io.File;
import java.util.ArrayList;

public class PathBarView extends LinearLayout {
    public class PathSegment {
    }

    public HorizontalScrollView scrollView;
    public LinearLayout container;
    public ArrayList<PathSegment> segments;
    public OnPathChangeListener listener;
    public Drawable separatorIcon;
    public int iconColor;

    public PathBarView(Context context) {
        super(context);
        int maxButtonWidth = ScreenUtil.dpToPx(120);
        int buttonGap = ScreenUtil.dpToPx(3);
        // 生成分隔图标
        iconColor = Coerce.toInt("#888888");
        int activeColor = Coerce.toInt("#14A3FA");
        separatorIcon = IconFontRenderer.Holder.INSTANCE.renderGlyph("pi-right", ScreenUtil.dpToPx(14), iconColor);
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
    }

    public File getCurrentFile() {
        if (segments == null || segments.isEmpty()) {
            return null;
        }
        PathSegment segment = segments.get(segments.size() - 1);
        return null;
    }
    public void setOnChangeListener(OnPathChangeListener listener) {
        this.listener = listener;
    }

    public interface OnPathChangeListener {
    }
}
