/*
 * Builds and shows the picker's action sheet on the top activity. The mode in PickOptions selects
 * the buttons: album only, camera only, or both with camera first. Titles and choice constants are
 * built in parallel, so button i maps to choices.get(i) in ActionSheetListener. Title and message
 * are empty, so both views are hidden. Only the cancel text and the option buttons are shown.
 */
package app.picker;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.dialog.ActionSheetDialog;
import app.dialog.ItemClickListener;
import app.hybrid.Coerce;
import app.route.ActivityStack;

import java.util.ArrayList;

public final class ActionSheetTask implements Runnable {
    private final PickOptions options;

    public ActionSheetTask(PickOptions options) {
        this.options = options;
    }

    @Override
    public void run() {
        final PickOptions options = this.options;

        final ArrayList titles = new ArrayList<>();
        final ArrayList choices = new ArrayList<>();

        // For example, mode 2 matches neither case and gives the titles camera then album. Tapping
        // position 1 then selects CHOICE_ALBUM.
        switch (options.mode) {
            case PickOptions.ALBUM:
                titles.add("相册");
                choices.add(PickOptions.CHOICE_ALBUM);
                break;
            case PickOptions.CAMERA:
                titles.add("照相");
                choices.add(PickOptions.CHOICE_CAMERA);
                break;
            default:
                titles.add("照相");
                titles.add("相册");
                choices.add(PickOptions.CHOICE_CAMERA);
                choices.add(PickOptions.CHOICE_ALBUM);
                break;
        }

        final String cancel = "取消";

        // The listener gets the same choices list, so its order must stay aligned with titles.
        final ActionSheetDialog.ActionListener callback = new ActionSheetListener(choices, options);

        if (titles.isEmpty()) return;

        // 开始构造对话框
        final Activity activity = ActivityStack.getTopActivity();
        final ActionSheetDialog theDialog = new ActionSheetDialog(activity, callback);

        // 标题
        final String title = Coerce.toStr("");
        theDialog.titleView.setText(title);
        // Views with empty text are set to GONE so the sheet does not leave a blank band.
        theDialog.titleView.setVisibility(title.length() > 0 ? View.VISIBLE : View.GONE);

        // 消息
        final String message = Coerce.toStr("");
        theDialog.messageView.setText(message);
        theDialog.messageView.setVisibility(message.length() > 0 ? View.VISIBLE : View.GONE);

        // 取消按钮
        if (!Coerce.isEmpty(cancel)) {
            theDialog.cancelView.setText(cancel);
        }

        final int gravity = ActionSheetDialog.NO_GRAVITY_VALUE;

        // 选项按钮，空标题跳过
        int index = 0;
        for (String item : (ArrayList<String>) titles) {
            final String text = Coerce.toStr(item);
            if (text.length() == 0) {
                continue;
            }
            final TextView view = theDialog.createButton(text);
            // ItemClickListener receives the dialog and the button index, which becomes the
            // position in ActionSheetListener.onAction.
            view.setOnClickListener(new ItemClickListener(theDialog, index));
            theDialog.contentLayout.addView(view);
            index++;
        }

        // 显示
        theDialog.show();
    }
}
