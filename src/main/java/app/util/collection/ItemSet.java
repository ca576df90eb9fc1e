/*
 * A HashSet under its own name, adding no members or behavior.
 */
package app.util.collection;

import java.util.HashSet;

public class ItemSet<T> extends HashSet<T> {
}
