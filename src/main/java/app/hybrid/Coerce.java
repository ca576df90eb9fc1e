/*
 * Converts loosely typed values, such as Gson elements, strings, numbers and booleans, into lists,
 * maps, booleans, numbers, strings and packed color ints. Each toXOr method takes a fallback, and
 * each plain toX calls it with a fixed default. Conversion to a string through toStrOr is the base
 * step: parseColor works on its result, and toInt, toIntOr and toIntFallback all go through
 * parseColor. A static block fills the shared name-to-color table before first use.
 */
package app.hybrid;

import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URI;
import java.net.URL;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Coerce {

	public static final String TAG = "q";
	/**
	 * Keys are lowercase because parseColor lowercases its input with Locale.ROOT; spelling
	 * variants such as gray and grey hold identical values. The map is public and mutable, so a
	 * write changes lookups for every caller.
	 */
	public static final HashMap<String, Integer> COLORS = new HashMap();

	/**
	 * A List comes back as is, a JsonArray is converted by JsonUtils, and anything else, including
	 * null, yields a new empty ArrayList, so the result is never null.
	 */
	public static List<Object> toList(Object value) {
		Object list = null;
		if (value instanceof List) {
			list = (List)value;
		} else if (value instanceof JsonArray) {
			list = JsonUtils.jsonArrayToList((JsonElement)value);
			if (list == null) {
				list = null;
			}
		}

		if (list == null) {
			list = new ArrayList();
		}

		return (List)list;
	}

	/**
	 * A failing close is logged under TAG instead of thrown, so this can sit in finally blocks
	 * without hiding the main exception.
	 */
	public static void closeQuietly(AutoCloseable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				Logger.logException(TAG, "", e);
			}

		}
	}

	public static Boolean toBoolean(Object value) {
		return toBooleanOr(value, false);
	}

	/**
	 * Strings are judged against the default: with true, only the exact text "false" gives false;
	 * with false, only the exact text "true" gives true, so "TRUE" yields the default either way.
	 * Numbers are true only above zero, so -1 gives false.
	 */
	public static Boolean toBooleanOr(Object value, Boolean defaultValue) {
		boolean result = true;
		if (value == null) {
			return defaultValue;
		} else if (value instanceof Boolean) {
			return (Boolean)value;
		} else if (value instanceof String) {
			String text;
			if (defaultValue) {
				text = (String)value;
				if (text.equals("false")) {
					result = false;
				}
			} else {
				result = value.equals("true");
			}

			return result;
		} else if (value instanceof Number) {
			if (((Number)value).doubleValue() > 0.0D) {
				result = true;
			} else {
				result = false;
			}

			return result;
		} else {
			return !(value instanceof JsonPrimitive) ? defaultValue : ((JsonPrimitive)value).getAsBoolean();
		}
	}

	public static int toInt(Object value) {
		return toIntOr(value, 0);
	}

	/**
	 * The value goes through parseColor, so only names in COLORS and "#" hex strings of 7 or 9
	 * characters give a result; the Integer 5 becomes the text "5", which is no color, so the
	 * default is returned.
	 */
	public static int toIntOr(Object value, int defaultValue) {
		Integer parsed = parseColor(value);
		return parsed != null ? parsed : defaultValue;
	}

	public static int toIntFallback(Object value, Object fallback) {
		Integer parsed = parseColor(value);
		if (parsed != null) {
			return parsed;
		} else {
			parsed = parseColor(fallback);
			return parsed != null ? parsed : 0;
		}
	}

	public static Map<String, Object> toMap(Object value) {
		value = toMapOr(value, (Map)null);
		if (value == null) {
			value = new HashMap();
		}

		return (Map)value;
	}

	/**
	 * A Map is returned itself, not copied, and a JsonObject is converted by JsonUtils; every
	 * other input, null included, gives the default.
	 */
	public static Map<String, Object> toMapOr(Object value, Map<String, Object> defaultValue) {
		if (value instanceof Map) {
			defaultValue = (Map)value;
		} else if (value instanceof JsonObject) {
			defaultValue = JsonUtils.jsonObjectToMap((JsonElement)value);
			if (defaultValue == null) {
				defaultValue = null;
			}
		}

		return defaultValue;
	}

	public static Number toNumber(Object value) {
		return toNumberOr(value, 0);
	}

	/**
	 * Strings are parsed with NumberFormat for the default locale, which reads the leading number,
	 * so "12abc" gives 12 and "abc" the default. A JsonPrimitive is parsed from its JSON text, so
	 * a string primitive "5" keeps its quotes, fails and gives the default.
	 */
	public static Number toNumberOr(Object value, Number defaultValue) {
		if (value == null) {
			return defaultValue;
		} else if (value instanceof Number) {
			return (Number)value;
		} else if (value instanceof String) {
			try {
				defaultValue = NumberFormat.getInstance().parse((String)value);
				return defaultValue;
			} catch (ParseException e) {
				;
			}
		} else {
			if (value instanceof Boolean) {
				int number;
				if ((Boolean)value) {
					number = 1;
				} else {
					number = 0;
				}

				return number;
			}

			if (value instanceof JsonPrimitive) {
				String text = ((JsonPrimitive)value).toString();

				try {
					value = NumberFormat.getInstance().parse(text);
					return (Number)value;
				} catch (ParseException e) {
					;
				}
			}
		}

		return defaultValue;
	}

	public static String toStr(Object value) {
		return toStrOr(value, "");
	}

	/**
	 * JsonNull and types not listed here fall through to the default.
	 */
	public static String toStrOr(Object value, String defaultValue) {
		if (value == null) {
			return defaultValue;
		} else if (value instanceof String) {
			return (String)value;
		} else if (!(value instanceof Number) && !(value instanceof Boolean) && !(value instanceof CharSequence)) {
			if (value instanceof JsonElement) {
				if (value instanceof JsonObject) {
					return ((JsonObject)value).toString();
				}

				if (value instanceof JsonArray) {
					return ((JsonArray)value).toString();
				}

				if (value instanceof JsonPrimitive) {
					return ((JsonPrimitive)value).getAsString();
				}
			} else if (value instanceof URL || value instanceof URI || value instanceof Uri) {
				return value.toString();
			}

			return defaultValue;
		} else {
			return value.toString();
		}
	}

	public static boolean isEmpty(String text) {
		boolean empty;
		if (text != null && text.length() != 0) {
			empty = false;
		} else {
			empty = true;
		}

		return empty;
	}

	public static boolean isEmptyBytes(byte[] bytes) {
		boolean empty;
		if (bytes != null && bytes.length != 0) {
			empty = false;
		} else {
			empty = true;
		}

		return empty;
	}

	/**
	 * Text of six characters or fewer, or text without a leading "#", is looked up in COLORS.
	 * Longer "#" text is parsed as hex before its length is checked, so a non-hex digit throws
	 * NumberFormatException to the caller.
	 */
	public static Integer parseColor(Object value) {
		String text = toStr(value);
		if (text.length() <= 6 || text.charAt(0) != '#') {
			Integer color = (Integer)COLORS.get(text.toLowerCase(Locale.ROOT));
			return color != null ? color : null;
		} else {
			long argb = Long.parseLong(text.substring(1), 16);
			if (text.length() != 9) {
				if (text.length() != 7) {
					return null;
				}

				// "#RRGGBB" gets a fully opaque alpha
				argb |= 0xffffffffff000000L;
			}

			// Example: "#FF0000" parses to 0xFF0000, the mask makes it 0xFFFFFFFFFFFF0000, and the
			// int cast keeps the low 32 bits, 0xFFFF0000; nine characters keep all eight digits as
			// given.
			return (int)argb;
		}
	}

	static {
		COLORS.put("black", -16777216);
		COLORS.put("darkgray", -12303292);
		COLORS.put("gray", -7829368);
		COLORS.put("lightgray", -3355444);
		COLORS.put("white", -1);
		COLORS.put("red", -65536);
		COLORS.put("green", -16711936);
		COLORS.put("blue", -16776961);
		COLORS.put("yellow", -256);
		COLORS.put("cyan", -16711681);
		COLORS.put("magenta", -65281);
		COLORS.put("aqua", -16711681);
		COLORS.put("fuchsia", -65281);
		COLORS.put("darkgrey", -12303292);
		COLORS.put("grey", -7829368);
		COLORS.put("lightgrey", -3355444);
		COLORS.put("lime", -16711936);
		COLORS.put("maroon", -8388608);
		COLORS.put("navy", -16777088);
		COLORS.put("olive", -8355840);
		COLORS.put("purple", -8388480);
		COLORS.put("silver", -4144960);
		COLORS.put("teal", -16744320);
		COLORS.put("clear", 0);
		COLORS.put("transparent", 0);
	}
}
