/*
 * Holds the type keys passed to requestUpdate and the shared UpdateState objects that updaters
 * lock and fill. rootState covers root and tabbar together.
 */
package app.update;

public final class UpdateManager extends UpdateApi {
    public static final String LOG_TAG = UpdateManager.class.getSimpleName();
    public static final String UPDATE_TYPE_TABBAR = "UPDATE_TYPE_TABBAR";
    public static final String UPDATE_TYPE_ROOT = "UPDATE_TYPE_ROOT";
    public static final String UPDATE_TYPE_AD = "UPDATE_TYPE_AD";


    public static final UpdateState rootState = new UpdateState(UPDATE_TYPE_ROOT);
    public static final UpdateState adState = new UpdateState(UPDATE_TYPE_AD);

}
