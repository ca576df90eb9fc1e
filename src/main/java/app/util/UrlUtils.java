package app.util;

import android.graphics.Outline;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bradebex.loganem.R;

import app.common.AppStorage;
import app.dialog.ActionCancelClickListener;
import app.dialog.ActionConfirmClickListener;
import app.dialog.CustomToast;
import app.dialog.AgreementDialog;
import app.dialog.MessageDialog;
import app.hybrid.Coerce;
import app.hybrid.ScreenUtil;
import app.hybrid.ThreadUtil;
import app.route.ActivityStack;
import app.util.collection.ItemSet;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * URL, view and message helpers shared by the page system, the dialogs and the bridges.
 */
public class UrlUtils {

    /**
     * File-type extension sets, filled on first use by FileInfoCallback.
     */
    public static ItemSet<String> documentExtensions;
    public static ItemSet<String> imageExtensions;
    public static ItemSet<String> audioExtensions;
    public static ItemSet<String> videoExtensions;

    /**
     * A URL is returned as is; a String or Uri is resolved against base (or parsed alone when base
     * is null); empty or unparsable input gives null.
     */
    public static URL resolve(URL base, Object rel) {
        // A URL input ignores base entirely, even when base is set.
        if (rel instanceof URL) {
            return (URL) rel;
        }
        // Null and empty input both return null before any parsing.
        String text = rel == null ? "" : rel.toString();
        if (text.isEmpty()) {
            return null;
        }
        try {
            // With a base, relative text is resolved. For example, base path /a/b and text c give
            // path /a/c on the same host.
            return base == null ? new URL(text) : new URL(base, text);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True when the URL is on the local page server (same host and port, any protocol).
     */
    public static boolean isLocal(URL url) {
        // Ports must match exactly. A URL without an explicit port reports -1, so it does not
        // match a server URL that names its port, even the default one.
        return url != null && AppStorage.serverUrl != null
                && sameHost(AppStorage.serverUrl, url.getHost(), url.getPort());
    }

    public static boolean isAllowedUrl(Uri uri) {
        // Compares against the app's server URL, and is false whenever serverUrl is null.
        return isLocalRequest(AppStorage.serverUrl, uri);
    }

    /**
     * True when the request goes to the host and port of the page's own base URL.
     */
    public static boolean isLocalRequest(URL pageBase, Uri uri) {
        return pageBase != null && uri != null && sameHost(pageBase, uri.getHost(), uri.getPort());
    }

    private static boolean sameHost(URL base, String host, int port) {
        // The host compare ignores case, but the port compare is exact, so -1 (no port) differs
        // from 80.
        return base.getHost().equalsIgnoreCase(Coerce.toStr(host)) && base.getPort() == port;
    }

    public static boolean isValid(String text) {
        URL url = parse(text);
        // Only the protocol prefix is checked, so both http and https pass. A URL with an empty
        // host fails.
        return url != null && url.getProtocol().startsWith("http") && !Coerce.isEmpty(url.getHost());
    }

    public static URL parse(String text) {
        // There is no base, so relative text such as /a fails to parse and gives null.
        return resolve(null, text);
    }

    /**
     * Drops the query and the fragment.
     */
    public static URL normalize(URL url) {
        if (url == null) {
            return null;
        }
        try {
            // Rebuilding from these four parts drops query, fragment and user info. A port of -1
            // stays unset.
            return new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getPath());
        } catch (Exception e) {
            // If rebuilding throws, the original URL is returned with its query intact.
            return url;
        }
    }

    /**
     * The form a page URL is stored in: resolved against the local server, query and fragment
     * dropped; text that does not parse comes back unchanged.
     */
    public static String normalize(String text) {
        // Relative text is resolved against the server first, so /p?x=1 becomes the server URL
        // with path /p.
        URL url = normalize(resolve(AppStorage.serverUrl, text));
        // Unparsable text comes back as it was, so stored and raw forms can look alike.
        return url == null ? text : url.toString();
    }

    public static String decodeUrl(String text) {
        try {
            // Decoding turns + into a space. A malformed escape such as %zz throws, and the raw
            // text is returned.
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    public static void detachView(View view) {
        // Only a ViewGroup parent can remove the view. A null or detached view is left as it is.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static Map<String, Object> mapOf(Object[] keyValues) {
        Map<String, Object> map = new HashMap<>();
        // Items are read as key, value pairs, and an odd trailing key is dropped, so 5 items give
        // 2 entries. A later duplicate key overwrites the earlier one.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(Coerce.toStr(keyValues[i]), keyValues[i + 1]);
        }
        return map;
    }

    /**
     * Clips the view to a rounded rectangle with the given corner radius in dp.
     */
    public static void setCornerRadius(View view, int radiusDp) {
        // The radius is converted once, so it stays fixed while width and height follow the view.
        final float radius = ScreenUtil.dpToPx(radiusDp);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        // Without clipping, the outline only shapes the shadow. With it, the content is cut to the
        // rounded corners.
        view.setClipToOutline(true);
    }

    /**
     * Shows a toast with an icon by type (1 success, 2 warning, 3 error, 0 none), replacing the
     * previous one; callable from any thread.
     */
    public static void showMessage(final int type, final String msg) {
        ThreadUtil.runOnMain(() -> {
            // current is a weak reference, so a collected toast yields null and nothing is
            // cancelled.
            CustomToast last = CustomToast.current == null ? null : CustomToast.current.get();
            if (last != null) {
                last.cancel();
            }
            CustomToast toast = new CustomToast(AppStorage.application);
            // Any type other than 1, 2 or 3 hides the icon.
            int icon = type == 1 ? R.drawable.toast_success : type == 2 ? R.drawable.toast_warring : type == 3 ? R.drawable.toast_error : 0;
            if (icon != 0) {
                toast.iconView.setImageResource(icon);
            } else {
                toast.iconView.setVisibility(View.GONE);
            }
            toast.messageView.setText(msg);
            toast.setGravity(Gravity.CENTER, 0, 0);
            // Stored before show, so the next call can cancel this toast.
            CustomToast.current = new WeakReference<>(toast);
            toast.show();
        });
    }

    /**
     * A message dialog with one button ("确定" when okText is empty) on the top activity.
     */
    public static void showDialog(final String title, final String msg, final String okText, final MessageDialog.ChoiceListener listener) {
        ThreadUtil.runOnMain(() -> {
            // The top activity is read when the main-thread task runs, not at call time.
            MessageDialog.Builder builder = new MessageDialog.Builder(ActivityStack.getTopActivity(), listener);
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setNegativeButton(Coerce.isEmpty(okText) ? "确定" : okText);
            builder.build().show();
        });
    }

    /**
     * The agreement dialog: agree gives onSelect(0), decline gives onSelect(1), any dismissal 2.
     */
    public static void showChoice(final String title, final String text, final String agree, final String decline, final AgreementDialog.OnButtonClickListener listener) {
        ThreadUtil.runOnMain(() -> {
            AgreementDialog dialog = new AgreementDialog(ActivityStack.getTopActivity(), listener);
            dialog.titleView.setText(title);
            dialog.contentView.setText(text);
            // firstButton holds the agree text and secondButton the decline text. Each listener is
            // bound to this dialog.
            dialog.firstButton = choiceButton(dialog, agree, new ActionCancelClickListener(dialog));
            dialog.secondButton = choiceButton(dialog, decline, new ActionConfirmClickListener(dialog));
            dialog.show();
        });
    }

    private static Button choiceButton(AgreementDialog dialog, String text, View.OnClickListener listener) {
        Button button = new Button(dialog.getContext());
        // Weight 1 lets buttons in one horizontal LinearLayout split its width evenly.
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        button.setText(text);
        button.setTextSize(18);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        button.setTextColor(Coerce.toInt("#14A3FA"));
        button.setOnClickListener(listener);
        return button;
    }
}
