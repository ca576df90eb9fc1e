/*
 * Checks that ZoomController turns touch events on an ImageView into changes of the view's image
 * matrix. A drag translates the image, a two-finger pinch scales it about the fingers' midpoint,
 * and a fast release keeps it moving under the main looper until it meets its bounds. Each test
 * starts from a 1000 by 800 bitmap in a 400 by 300 view, at translation 0 and scale 1. All events
 * go through touch, so they arrive 10 ms apart.
 */
package app.lib.view.image.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The zoom gestures (app.gesture, app.scroller) move an ImageView's image through ZoomController. */
@RunWith(RobolectricTestRunner.class)
public class ZoomControllerTest {
    private ImageView imageView;
    private ZoomController controller;
    private long time;

    @Before
    public void imageLargerThanItsView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        imageView = new ImageView(activity);
        imageView.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888)));
        FrameLayout root = new FrameLayout(activity);
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(root);
        // The view is laid out by hand at 400 by 300, so the image overhangs it by 600
        // horizontally and 500 vertically; the fling test's bounds rely on this.
        imageView.layout(0, 0, 400, 300);
        controller = new ZoomController(imageView);
        // Event times start here and grow by 10 ms per event, which gives the fixed speeds the
        // fling depends on.
        time = 1000;
    }

    /** Sends a touch event with one pointer per pair of coordinates, ten milliseconds after the last. */
    private void touch(int action, float... xy) {
        // Coordinates come in x,y pairs, so a trailing odd value is ignored; pointer ids follow
        // the order of the pairs.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        time += 10;
        // The down time stays 1000 for every event, so all events belong to one gesture.
        MotionEvent event = MotionEvent.obtain(1000, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        imageView.dispatchTouchEvent(event);
        event.recycle();
    }

    private float value(int index) {
        float[] values = new float[9];
        imageView.getImageMatrix().getValues(values);
        // index is a Matrix constant such as MTRANS_X or MSCALE_X.
        return values[index];
    }

    @Test
    public void dragMovesTheImageByTheFingersPath() {
        touch(MotionEvent.ACTION_DOWN, 200, 150);
        touch(MotionEvent.ACTION_MOVE, 240, 170);
        touch(MotionEvent.ACTION_MOVE, 250, 165);
        touch(MotionEvent.ACTION_CANCEL, 250, 165);
        // The image moves by the whole path from the down point (200,150) to the last move
        // (250,165), which is 50 and 15. The cancel at the same spot adds nothing.
        assertEquals(50f, value(Matrix.MTRANS_X), 0.01f);
        assertEquals(15f, value(Matrix.MTRANS_Y), 0.01f);
    }

    @Test
    public void pinchScalesAboutTheFocusWithoutMovingIt() {
        touch(MotionEvent.ACTION_DOWN, 100, 300);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300, 500, 300);
        touch(MotionEvent.ACTION_MOVE, 80, 300, 520, 300);
        // The fingers spread evenly about x 300 to a span of 660. Scaling by 1.5 about x 300 gives
        // translation 300 - 1.5 * 300 = -150, which keeps x 300 where it was.
        touch(MotionEvent.ACTION_MOVE, -30, 300, 630, 300);
        assertEquals(1.5f, value(Matrix.MSCALE_X), 0.01f);
        // the focus (300, 300) stays where it was
        assertEquals(300f - 1.5f * 300f, value(Matrix.MTRANS_X), 0.01f);
    }

    @Test
    public void aFastReleaseFlingsTheImageOnWithinItsBounds() {
        touch(MotionEvent.ACTION_DOWN, 300, 150);
        touch(MotionEvent.ACTION_MOVE, 250, 150);
        touch(MotionEvent.ACTION_MOVE, 200, 150);
        // The release point at x 150 is not applied as a move. Translation at release is -100, the
        // distance from the down point 300 to the last move at 200.
        touch(MotionEvent.ACTION_UP, 150, 150);
        float released = value(Matrix.MTRANS_X);
        assertEquals(-100f, released, 0.01f);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        float flung = value(Matrix.MTRANS_X);
        // At 50 px every 10 ms the release is fast enough to fling, and after 2 s the image has
        // gone at least 50 px further left.
        assertTrue("the image flies on to the left: " + flung, flung < released - 50);
        // The image's right edge, tx + 1000, must not pass the view's right edge at 400, so tx
        // stays at or above -600.
        assertTrue("but not past its right edge: " + flung, flung >= -600f - 0.01f);
        assertEquals(0f, value(Matrix.MTRANS_Y), 0.01f);
    }
}
