/*
 * Derives file names: the hex MD5 digest of a text and the base name of a path.
 */
package app.hybrid;

import java.io.File;

public class PathUtil {

	public static String hashHex(String text) {
		if (Coerce.isEmpty(text)) {
			return "";
		} else {
			byte[] digest = CryptoUtils.md5Digest(text.getBytes());
			StringBuilder hex = new StringBuilder();
			int length = digest.length;

			for(int i = 0; i < length; ++i) {
				// Masking with 255 turns the signed byte into 0 to 255, and single digits are
				// zero-padded, so byte 0x0A gives "0a".
				String part = Integer.toHexString(digest[i] & 255);
				if (part.length() == 1) {
					hex.append("0");
				}

				hex.append(part);
			}

			return hex.toString();
		}
	}

	public static String baseName(String path) {
		// Example: "/a/icon.png?v=2" drops its query and gives "icon"; with no separator, or a
		// last dot before the last separator, the result is "".
		path = path.split("\\?")[0];
		int slashIndex = path.lastIndexOf(File.separator);
		int dotIndex = path.lastIndexOf(".");
		return slashIndex != -1 && dotIndex > slashIndex ? path.substring(slashIndex + 1, dotIndex) : "";
	}
}
