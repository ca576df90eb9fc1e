package app.page.bridge;

/**
 * Deferred back stack pop, posted to run later rather than inside the current call.
 */
public final class DeferredPopRunnable implements Runnable {
    public DeferredPopRunnable(b.l.a.r x) {
        manager = x;
    }

    public final b.l.a.r manager;

    // enqueue a back stack pop to the entry named "0"
    @Override
    public final void run() {
        // The flags argument 0 means the entry named "0" stays on the stack and only entries above
        // it are popped.
        this.manager.A(this.manager.new f_2("0", -1, 0), false);
    }
}
