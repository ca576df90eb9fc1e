package support.compat.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's code-built dialogs, with the builder shape their builders fill in.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each setter returns the builder so calls chain, and build() makes the dialog from the
     * context given here.
     */
    public static abstract class BaseBuilder {
        public final Context context;

        public BaseBuilder(Context context) {
            this.context = context;
        }

        public abstract BaseDialog build();

        public abstract BaseBuilder setMessage(CharSequence message);

        public abstract BaseBuilder setTitle(CharSequence title);
    }
}
