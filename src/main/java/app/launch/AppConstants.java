package app.launch;

import app.main.AppConfig;

/**
 * MODE_DEFAULT is 0, and RouteHandler reads it on every call.
 */
public class AppConstants extends AppConfig {
    public static final int MODE_DEFAULT;

    // assigned here rather than inline, so reading it initializes the class
    static {
        MODE_DEFAULT = 0;
    }
}
