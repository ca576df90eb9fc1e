package app.page.bridge;

import androidx.fragment.app.FragmentManager;

/**
 * Deferred back stack pop, posted to run later rather than inside the current call.
 */
public final class DeferredPopRunnable implements Runnable {
    public DeferredPopRunnable(FragmentManager x) {
        manager = x;
    }

    public final FragmentManager manager;

    // enqueue a back stack pop to the entry named "0"
    @Override
    public final void run() {
        // The flags argument 0 means the entry named "0" stays on the stack and only entries above
        // it are popped.
        this.manager.popBackStack("0", 0);
    }
}
