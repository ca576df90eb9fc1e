/*
 * Marker type for picker results. The handlers cast it to MediaListCallback.
 */
package app.picker;

public interface PickerCallback {

}
