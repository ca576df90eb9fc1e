/*
 * Shows the files of a folder as a grid inside a popup page. onPopupLayoutCreated sizes the cells
 * and stacks a PathBarView, a grid container and a bottom bar in a ConstraintLayout. It then fills
 * the GridView through FileListAdapter from the path bar's current folder. Tapping a folder cell
 * pushes it onto the path bar, whose listener calls adapter.load to rebuild the entries and
 * refresh the grid. The cell sizes and padding are fragment fields that FileItemView reads, so
 * they must be set before any item view is created.
 */
package app.filemanager.bridge;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.common.ThemeColors;
import app.hybrid.ScreenUtil;
import app.page.bridge.ContainerPage;
import app.page.bridge.WebPage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class FileManagerFragment extends ContainerPage {

    public FileManagerFragment(WebPage page) {
        super(page);
    }

    /**
     * Pixel sizes computed in onPopupLayoutCreated: cellWidth and cellHeight for grid cells,
     * listItemHeight for horizontal rows.
     */
    public int cellWidth;
    public int cellHeight;
    public int listItemHeight;
    public int columnCount;
    public int padding;
    public PathBarView pathBar;
    public ConstraintLayout rootLayout;
    public FrameLayout gridContainer;
    public LinearLayout bottomBar;
    public FileManagerFragment.FileListAdapter adapter;
    public GridView grid;

    @Override
    public void onPopupLayoutCreated(FrameLayout popupLayout) {
        if (navigationBar != null) {
            navigationBar.titleView.setText("\u6587\u6863\u6d4f\u89c8");
        }

        // 计算网格列数
        int screenWidth = ScreenUtil.getScreenSize().getWidth();
        cellWidth = ScreenUtil.dpToPx(80);
        // Example: on a 1080px screen where 80dp is 240px, columnCount is 4 and cellWidth becomes
        // 270, so the columns fill the width exactly. The division needs the screen to be at least
        // 80dp wide so that columnCount is at least 1.
        columnCount = screenWidth / cellWidth;
        cellWidth = screenWidth / columnCount;
        listItemHeight = ScreenUtil.dpToPx(40);

        // The extra 24dp below the square icon area leaves room for the label.
        cellHeight = cellWidth + ScreenUtil.dpToPx(24);
        padding = ScreenUtil.dpToPx(5);
        // padding is assigned just above, before the adapter and its item views exist, because
        // FileItemView reads it.
        adapter = new FileListAdapter();

        int layoutId = View.generateViewId();
        rootLayout = new ConstraintLayout(getContext());
        rootLayout.setId(layoutId);
        popupLayout.addView(rootLayout);

        // 1. 创建路径面包屑条（顶部）
        int pathBarId = View.generateViewId();
        pathBar = new PathBarView(getContext());
        pathBar.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.dpToPx(46)
        ));
        pathBar.setId(pathBarId);
        rootLayout.addView(pathBar);

        int gridId = View.generateViewId();
        gridContainer = new FrameLayout(getContext());
        gridContainer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        gridContainer.setId(gridId);
        rootLayout.addView(gridContainer);

        int bottomBarId = View.generateViewId();
        bottomBar = new LinearLayout(getContext());
        int padX = ScreenUtil.dpToPx(20);
        int padY = ScreenUtil.dpToPx(15);
        bottomBar.setPadding(padX, padY, padX, padY);
        bottomBar.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        bottomBar.setId(bottomBarId);
        bottomBar.setBackgroundColor(Color.RED);
        bottomBar.setBackgroundColor(ThemeColors.white);
        bottomBar.setElevation(5);
        rootLayout.addView(bottomBar);

        // 约束：路径条在顶部，底栏在底部，网格容器夹在两者之间（3 为上边，4 为下边）
        ConstraintSet set = new ConstraintSet();
        // clone copies the current children, so it must run after all three views have been added
        // with their ids; applyTo then writes the new constraints back.
        set.clone(rootLayout);
        set.connect(pathBarId, 3, layoutId, 3);
        set.connect(gridId, 3, pathBarId, 4);
        set.connect(gridId, 4, bottomBarId, 3);
        set.connect(bottomBarId, 4, layoutId, 4);
        // constrainedHeight keeps the grid and the bottom bar within their constraints, so the
        // grid does not spread under the path bar or the bottom bar.
        set.constrainedHeight(gridId, true);
        set.constrainedHeight(bottomBarId, true);
        set.applyTo(rootLayout);

        grid = new GridView(getContext());
        grid.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));
        gridContainer.addView(grid);

        grid.setNumColumns(columnCount);
        // 4. 绑定数据
        adapter.vertical = true;
        // The adapter is set before load, so the grid's observer is already registered when load
        // calls notifyChanged.
        grid.setAdapter(adapter);
        // The first folder is the root that PathBarView pushed in its constructor; the listener is
        // set only after this, so that first push never triggered a load.
        adapter.load(pathBar.getCurrentFile());
        // 5. 监听路径变化
        pathBar.setOnChangeListener(new PathChangeForwarder(this));
    }


    /**
     * Minimal ListAdapter over entries, with one view type and ids taken from list positions.
     * observable passes notifyChanged on to each registered observer, which is how the GridView
     * learns about a new folder. vertical chooses between grid cells and horizontal rows for every
     * item view.
     */
    public class FileListAdapter implements ListAdapter {
        public ArrayList<FileEntry> entries = new ArrayList<FileEntry>();
        public DataSetObservable observable = new DataSetObservable();
        public File currentFile;
        public boolean vertical;

        /**
         * Lists the folder's entries, sorted by name.
         */
        public void load(File folder) {
            // folder must not be null, since listFiles is called on it. listFiles gives null for
            // an unreadable folder or a path that is not a directory, which leaves the list empty.
            currentFile = folder;
            entries.clear();
            File[] files = folder.listFiles();
            if (files != null) {
                // File sorting compares whole pathnames; the files share one parent here, so this
                // is name order. On a case-sensitive platform "B.txt" comes before "a.txt".
                Arrays.sort(files);
                for (File file : files) {
                    FileEntry entry = new FileEntry();
                    // The id is the position in the sorted list, so ids restart at 0 on every
                    // load.
                    entry.itemId = entries.size();
                    entry.label = file.getName();
                    entry.file = file;
                    entries.add(entry);
                }
            }
            observable.notifyChanged();
        }

        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * Every position reports disabled, so the grid does not run item clicks; folders react
         * through the click listener that getView sets on each view.
         */
        public boolean isEnabled(int position) {
            return false;
        }

        public void registerDataSetObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }

        public int getCount() {
            return entries.size();
        }

        public Object getItem(int position) {
            return entries.get(position);
        }

        public long getItemId(int position) {
            FileEntry entry = entries.get(position);
            return entry.itemId;
        }

        public boolean hasStableIds() {
            return true;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            FileEntry entry = entries.get(position);
            FileItemView itemView;
            // Recycled views are reused only when they are FileItemView; setVertical then does
            // nothing unless the orientation differs from the view's last one.
            if (convertView instanceof FileItemView) {
                itemView = (FileItemView) convertView;
            } else {
                itemView = new FileItemView(parent.getContext());
            }
            itemView.setVertical(vertical);
            itemView.label.setText(entry.label);
            // a folder opens in place and joins the path bar
            itemView.setOnClickListener(entry.file.isDirectory() ? view -> pathBar.push(entry.file, entry.label) : null);
            return itemView;
        }

        public int getItemViewType(int position) {
            return 0;
        }

        public int getViewTypeCount() {
            return 1;
        }

        public boolean isEmpty() {
            // Always reports non-empty, even when entries holds no items.
            return false;
        }
    }

    /**
     * One listed file: its list-position id, display name and File.
     */
    public class FileEntry {
        public int itemId;
        public String label;
        public File file;
    }

    /**
     * One cell or row: an icon and a label, stacked in grid mode and side by side in list mode.
     * The sizes come from the enclosing fragment's fields.
     */
    public class FileItemView extends LinearLayout {

        public TextView label;
        public int labelId;
        /**
         * Boxed so that null can mean "never laid out", which forces the first setVertical call to
         * apply its layout.
         */
        public Boolean vertical;
        public ImageView icon;
        public int iconId;
        public int rootId;

        public FileItemView(Context context) {
            super(context);
            rootId = View.generateViewId();
            setId(rootId);
            iconId = View.generateViewId();
            icon = new ImageView(context);
            icon.setId(iconId);
            labelId = View.generateViewId();
            label = new TextView(context);
            label.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            label.setId(labelId);
            label.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            label.setTextSize(15);
            label.setTextColor(ThemeColors.grayDark);
            int padding = FileManagerFragment.this.padding;
            setPadding(padding, padding, padding, padding);
            addView(icon);
            addView(label);
            // The constructor already lays the view out vertically, so getView's setVertical(true)
            // on a fresh view changes nothing.
            setVertical(true);
        }

        public void setVertical(boolean vertical) {
            if (this.vertical == null || this.vertical != vertical) {
                this.vertical = vertical;
                int iconWidth;
                int iconHeight;
                if (vertical) {
                    setOrientation(VERTICAL);
                    // Example: with cellWidth 270 and padding 15, the icon is 240 wide and 210
                    // tall.
                    iconWidth = cellWidth - padding * 2;
                    iconHeight = iconWidth - padding * 2;
                    icon.setPadding(padding, 0, padding, 0);
                    label.setSingleLine(false);
                    label.setLines(Integer.MAX_VALUE);
                    label.setPadding(0, padding, 0, 0);
                    label.setTextAlignment(TEXT_ALIGNMENT_CENTER);
                    setLayoutParams(new ViewGroup.LayoutParams(cellWidth, cellHeight));
                } else {
                    setOrientation(HORIZONTAL);
                    // Example: with listItemHeight 120 and padding 15, the icon is 60 by 60.
                    iconHeight = iconWidth = listItemHeight - padding * 4;
                    icon.setPadding(0, 0, 0, 0);
                    label.setSingleLine(true);
                    label.setPadding(padding, 0, 0, 0);
                    label.setTextAlignment(TEXT_ALIGNMENT_TEXT_START);
                    setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listItemHeight));
                }
                // LayoutParams here is LinearLayout.LayoutParams, matching the icon's LinearLayout
                // parent.
                LayoutParams iconParams = new LayoutParams(iconWidth, iconHeight);
                icon.setLayoutParams(iconParams);
            }
        }
    }
}
