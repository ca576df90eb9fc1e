/*
 * Renders a named glyph from a bundled icon font into a square bitmap drawable. On the first call
 * it loads the typeface and parses the font's CSS into a map from name to code text. Both are kept
 * on the instance and reused by later calls. Holder keeps one shared instance.
 */
package app.hybrid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import app.common.AppStorage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IconFontRenderer {

	public static final String TAG = "m";
	public HashMap<String, String> glyphMap = null;
	public Typeface typeface = null;

	public IconFontRenderer() {
	}

	public Drawable renderGlyph(String name, int size, int color) {
		if (this.typeface == null) {
			this.typeface = Typeface.createFromAsset(AppStorage.application.getAssets(), "PiFont/pifont.ttf");
		}

		TextView textView = new TextView(AppStorage.application);
		textView.setTypeface(this.typeface);
		StringBuffer text = new StringBuffer();
		if (this.glyphMap == null) {
			InputStream stream = null;

			try {
				stream = AppStorage.application.getAssets().open("PiFont/pifont.css");
				String css = StreamUtil.readAllText(stream);
				this.glyphMap = new HashMap();
				if (css != null) {
					// maps each ".name:before { content: "\xxxx"; }" rule to its "\\uxxxx" code
					Pattern pattern = Pattern.compile("\\.([\\w\\-]+):before[\\s]*\\{[\\s]*content:\\s*\"\\\\(\\w+)\";");

					for(Matcher matcher = pattern.matcher(css); matcher.find(); this.glyphMap.put(matcher.group(1), "\\u" + matcher.group(2))) {
						;
					}
				}
			} catch (FileNotFoundException e) {
				// If opening the asset fails, glyphMap stays null and the next call tries again.
				Logger.logException(TAG, "异常：文件不存在", e);
			} catch (IOException e) {
				Logger.logException(TAG, "", e);
			} finally {
				Coerce.closeQuietly(stream);
			}
		}

		String code = "";
		if (this.glyphMap != null) {
			String value = (String)this.glyphMap.get(name);
			if (value != null) {
				code = value;
			}
		}

		String[] parts = code.split("\\\\u");

		for(int i = 1; i < parts.length; ++i) {
			text.append((char)Integer.parseInt(parts[i], 16));
		}

		textView.setText(text);
		// Unit 0 is pixels; the view is never attached, so layout is called by hand to give it the
		// size-by-size bounds it draws into.
		textView.setTextSize(0, (float)size);
		textView.layout(0, 0, size, size);
		textView.setTextColor(color);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		textView.draw(new Canvas(bitmap));
		return new BitmapDrawable(AppStorage.application.getResources(), bitmap);
	}

	public static class Holder {

		public static IconFontRenderer instance = new IconFontRenderer();

	}
}
