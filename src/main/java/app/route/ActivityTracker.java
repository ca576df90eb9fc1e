/*
 * Feeds ActivityStack from Application lifecycle callbacks. Creation appends an activity to the
 * created list and destruction removes it. Start and resume move the activity to the end of the
 * created list. Resume and pause add and remove the activity in the resumed list. The lists stay
 * current only while an instance is registered as the Application's lifecycle callback.
 * Save-instance-state and stop are ignored.
 */
package app.route;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The new activity is appended, so until another start or resume the newest created
        // activity is last.
        ActivityStack.createdActivities.add(new WeakReference(activity));
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityDestroyed(Activity activity) {
        // Gathers the destroyed activity's entry together with any entries already cleared, then
        // removes them after the loop. This avoids changing the list while iterating and prunes
        // stale references in the same pass.
        ArrayList arrayList = new ArrayList();
        Iterator<WeakReference<Activity>> iterator = ActivityStack.createdActivities.iterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> next = iterator.next();
            Activity activity2 = next.get();
            if (activity2 == null || activity2 == activity) {
                arrayList.add(next);
            }
        }
        ActivityStack.createdActivities.removeAll(arrayList);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPaused(Activity activity) {
        WeakReference<Activity> ref = null;
        Iterator<WeakReference<Activity>> iterator = ActivityStack.resumedActivities.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            WeakReference<Activity> next = iterator.next();
            // Matching is by identity, and the loop stops at the first hit.
            if (next.get() == activity) {
                ref = next;
                break;
            }
        }
        if (ref != null) {
            ActivityStack.resumedActivities.remove(ref);
        }
        // Pausing also prunes resumed entries whose activity has been collected.
        ActivityStack.removeClearedRefs();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityResumed(Activity activity) {
        // Reorders the created list first. Then the resumed entry is taken out and appended again,
        // reusing the existing WeakReference when there is one, so an activity appears once in the
        // list. For example, resumed [A, B] becomes [B, A] when A resumes.
        ActivityStack.bringToFront(activity);
        WeakReference<Activity> ref = null;
        Iterator<WeakReference<Activity>> iterator = ActivityStack.resumedActivities.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            WeakReference<Activity> next = iterator.next();
            if (next.get() == activity) {
                ref = next;
                break;
            }
        }
        if (ref != null) {
            ActivityStack.resumedActivities.remove(ref);
        } else {
            ref = new WeakReference<>(activity);
        }
        ActivityStack.resumedActivities.add(ref);
        ActivityStack.removeClearedRefs();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStarted(Activity activity) {
        // Start moves the activity to the end of the created list but does not change the resumed
        // list.
        ActivityStack.bringToFront(activity);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStopped(Activity activity) {
    }
}
