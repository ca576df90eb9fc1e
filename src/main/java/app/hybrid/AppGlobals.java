package app.hybrid;

import android.annotation.SuppressLint;
import android.content.Context;

import app.util.observable.ObservableValue;

// 用于获取全局变量
public class AppGlobals {

    /**
     * 全局的 ApplicationContext
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context;

    /**
     * 软键盘激活后 contentView bottom 到屏幕 bottom 的像素
     */
    public static final ObservableValue<Integer> keyboardHeight = new ObservableValue<>(0);

}
