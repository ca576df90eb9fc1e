/*
 * Holds one pick request: the mode, the maximum selection count, and the callback that results go
 * to.
 */
package app.picker;

public class PickOptions {
    static final int ALBUM = 0;
    static final int CAMERA = 1;

    /**
     * Choice constants reuse the mode values, so a choice equals its mode.
     */
    static final int CHOICE_ALBUM = ALBUM;

    static final int CHOICE_CAMERA = CAMERA;

    public int limit = 1;

    /**
     * 类型
     * - 0 相册
     * - 1 照相
     * - 其他 询问
     * */
    public int mode;

    public PickerCallback callback;
}
