/*
 * Static helpers that start a StringBuilder from text, join two strings (a null operand becomes
 * "null"), and add four strings to a collection in call order.
 */
package app.text;

import java.util.Collection;

/**
 * String building helpers shared by the bridges.
 */
public class TextBuilder {

    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static void addAll(Collection<String> set, String a, String b, String c, String d) {
        set.add(a);
        set.add(b);
        set.add(c);
        set.add(d);
    }
}
