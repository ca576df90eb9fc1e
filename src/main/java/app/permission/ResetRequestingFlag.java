/*
 * Completion action for the permission stream that clears PermissionHelper.requesting; one shared
 * INSTANCE serves every request.
 */
package app.permission;

public final class ResetRequestingFlag implements io.reactivex.functions.Action {
    public static final ResetRequestingFlag INSTANCE = new ResetRequestingFlag();

    public ResetRequestingFlag() {
    }

    @Override
    public void run() {
        PermissionHelper.requesting = false;
    }
}
