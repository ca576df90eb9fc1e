/*
 * Appends decoder candidate points to the viewfinder's current list while holding that list's
 * lock, the same lock onDraw takes while drawing it.
 */
package app.scan.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import java.util.List;

public final class PointCollector implements ResultPointCallback {
    public final ViewfinderView view;

    @Override
    public void foundPossibleResultPoint(ResultPoint resultPoint) {
        // Reads the field on each call, because onDraw swaps in a fresh list and later points must
        // land there. For example, at 21 points the first 11 are cleared.
        List<ResultPoint> points = view.possiblePoints;
        synchronized (points) {
            points.add(resultPoint);
            int size = points.size();
            // keep only the latest 10 points once more than 20 have piled up
            if (size > 20) {
                points.subList(0, size - 10).clear();
            }
        }
    }

    public PointCollector(ViewfinderView view){
        this.view = view;
    }
}
