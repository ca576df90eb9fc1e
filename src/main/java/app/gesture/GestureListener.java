/*
 * Empty marker type; detectors store their listener under it and cast it.
 */
package app.gesture;

public interface GestureListener {
}
