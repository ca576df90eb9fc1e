/*
 * Keeps process-wide records of activities as weak references in two static lists:
 * createdActivities holds activities in creation order, and an activity moves to the end whenever
 * it starts or resumes; resumedActivities holds the activities that are currently resumed, in
 * resume order. ActivityTracker fills both lists from lifecycle callbacks. getTopActivity reads
 * the resumed list first and falls back to the created list. The class also holds a 500 ms
 * double-tap guard and a routine that exits the process.
 */
package app.route;

import android.app.Activity;
import android.os.Process;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ActivityStack {

    public static Boolean foreground = false;
    public static ArrayList<WeakReference<Activity>> createdActivities = new ArrayList<>();
    public static ArrayList<WeakReference<Activity>> resumedActivities = new ArrayList<>();

    /**
     * Moves curr's reference to the end of createdActivities, so the list ends with the latest
     * shown activity. The scan runs from the end, and a match already in last place returns with
     * no change. An activity that is not in the list is not added.
     */
    public static void bringToFront(Activity curr) {
        int count = createdActivities.size();
        if (count == 0 || curr == null) {
            return;
        }

        WeakReference<Activity> target = null;
        for (int i = count - 1; i >= 0; --i) {
            WeakReference<Activity> item = createdActivities.get(i);
            if (item.get() != curr) {
                continue;
            }

            if (i == count - 1) {
                return;
            }

            target = item;
            break;
        }

        if (target != null) {
            // WeakReference does not override equals, so remove matches by identity and drops this
            // exact reference object.
            createdActivities.remove(target);
            createdActivities.add(target);
        }
    }

    /**
     * Drops resumed-list entries whose activity has been collected. They are gathered first and
     * removed afterward, because removing inside the for-each loop would throw
     * ConcurrentModificationException.
     */
    public static void removeClearedRefs() {
        ArrayList<WeakReference<Activity>> clearedRefs = new ArrayList<>();
        for (WeakReference<Activity> item : resumedActivities) {
            if (item.get() == null) {
                clearedRefs.add(item);
            }
        }
        if (clearedRefs.size() > 0) {
            resumedActivities.removeAll(clearedRefs);
        }
    }

    /**
     * Counts entries in the created list whose activity is still reachable; cleared references are
     * skipped, not removed.
     */
    public static int countAlive() {
        int count = 0;
        for (WeakReference<Activity> item : createdActivities) {
            if (item.get() != null) {
                ++count;
            }
        }
        return count;
    }

    public static long lastClickTime = 0L;

    /**
     * Returns true when called less than 500 ms after the last call that returned false, because
     * lastClickTime only moves on a false result. Calls at T, T+300 and T+600 return false, true
     * and false: the third call is measured from T, not from T+300.
     */
    public static final boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Finishes each live activity and empties the created list before killing the process. The
     * resumed list is left as it is.
     */
    public static void exitApp(int code) {
        for (WeakReference<Activity> item : createdActivities) {
            Activity activity = item.get();
            if (activity == null) {
                continue;
            }
            activity.finish();
        }
        createdActivities.clear();
        Process.killProcess(Process.myPid());
        System.exit(code);
    }

    /**
     * Returns the most recently resumed activity that is still alive. When no resumed activity is
     * alive, it falls back to the last entry of the created list, and that entry's get() can
     * itself return null.
     */
    public static Activity getTopActivity() {
        Activity activity = null;
        for (int c = resumedActivities.size() - 1; c >= 0; --c) {
            WeakReference<Activity> item = resumedActivities.get(c);
            if (item.get() == null) {
                continue;
            }

            activity = item.get();
            break;
        }
        if (activity != null) {
            return activity;
        }
        if (createdActivities.isEmpty()) {
            return null;
        }
        return createdActivities.get(createdActivities.size() - 1).get();
    }

}
