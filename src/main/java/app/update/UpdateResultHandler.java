/*
 * Adapts a TypedCallback to fill in an UpdateResult and pass it to an UpdateApi.Callback in
 * onFinished. Both fields must be set before any callback arrives.
 */
package app.update;

import app.callback.TypedCallback;

public class UpdateResultHandler implements TypedCallback {
    public UpdateResult result;
    public UpdateApi.Callback callback;

    @Override
    public void onError(String error) {
        result.status = UpdateResult.STATUS_FAILED_NETWORK;
        result.message = error;
    }

    @Override
    public void onSuccess(Object desc) {
        final String path = (String)desc;
        result.payload = path;
        // Root and tabbar are only marked pending here, so RootTabbarUpdater can apply both
        // together. Other types are applied at once.
        if (UpdateManager.UPDATE_TYPE_ROOT.equals(result.type) || UpdateManager.UPDATE_TYPE_TABBAR.equals(result.type)) {
            result.status = UpdateResult.STATUS_PENDING_ON_UNTOUCH;
            result.message = null;
        } else if (result.canUpdate() && result.apply()) {
            result.status = UpdateResult.STATUS_OK_APPLIED;
            result.message = "更新完成";
        } else {
            result.status = UpdateResult.STATUS_OK_DISCARD;
            result.message = "资源更新失败";
        }
    }

    @Override
    public void onFinished() {
        callback.onResult(result);
    }
}
