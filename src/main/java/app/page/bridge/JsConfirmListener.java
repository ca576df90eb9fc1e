/*
 * Dialog choice listener that confirms the JsResult for whichever index i is chosen, so every
 * choice resolves the JS dialog as confirmed.
 */
package app.page.bridge;

import android.webkit.JsResult;

import app.dialog.MessageDialog;

/** 无论选择哪一项都确认 JsResult */
final class JsConfirmListener implements MessageDialog.ChoiceListener {
    private final JsResult result;

    /*package*/ JsConfirmListener(final JsResult r) {
        this.result = r;
    }

    @Override
    public void onChoice(int i) {
        result.confirm();
    }
}
