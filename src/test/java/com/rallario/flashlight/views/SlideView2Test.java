/*
 * Robolectric tests of the frequency slider and dial. A drag on the slider must set its progress,
 * store it under flashlight_progress, turn the dial to the same angle and leave the strip on a
 * tile boundary. Drags on a bare slider check rounding and clamping. A shadow that draws into a
 * bitmap lets the last test count the frames drawn with each image. Surfaces get surfaceChanged
 * before any drawing is expected, and statics are reset before each test.
 */
package com.rallario.flashlight.views;

import static com.rallario.flashlight.TestSupport.idleFor;
import static com.rallario.flashlight.TestSupport.launch;
import static com.rallario.flashlight.TestSupport.prefs;
import static com.rallario.flashlight.TestSupport.steps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.rallario.flashlight.FlashlightActivity;
import com.rallario.flashlight.R;
import com.rallario.flashlight.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.List;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class SlideView2Test {

    /**
     * A surface whose canvas is a bitmap, so that what the views draw can be read back.
     */
    @Implements(SurfaceView.class)
    public static class ShadowDrawnSurfaceView extends ShadowSurfaceView {
        /**
         * Each view gets its own shadow, so the dial and the slider each draw into their own
         * bitmap.
         */
        final Bitmap bitmap = Bitmap.createBitmap(720, 240, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        /**
         * lockCanvas hands out the bitmap's canvas, so whatever the view draws through its holder
         * lands in the bitmap.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return canvas;
            }
        };

        /**
         * getHolder and getFakeSurfaceHolder return the same holder, so the surfaceChanged that
         * ready() emits reaches the callbacks the view registered through getHolder.
         */
        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }

        @Override
        public FakeSurfaceHolder getFakeSurfaceHolder() {
            return holder;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
    }

    private static void ready(SurfaceView view, int width, int height) {
        shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, width, height);
    }

    /**
     * A finger put down at the first x, moved through the others and lifted at the last, a frame
     * apart.
     */
    private static void drag(SurfaceView view, float... xs) {
        // Every event carries the first event's down time and y = 10, and the 50 ms idles advance
        // the clock between events.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            // With 4 xs the actions are DOWN, MOVE, MOVE, UP. With 2 there is no MOVE, and a
            // single x sends only DOWN because i == 0 is tested first.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, xs[i], 10, 0));
            idleFor(50);
        }
    }

    @Test
    public void draggingTheSliderSetsTheFrequencyMovesTheDialAndSnapsTheStrip() {
        FlashlightActivity activity = launch().get();
        SlideView2 slider = activity.findViewById(R.id.frequency_slider);
        DialView dial = activity.findViewById(R.id.dialView);
        ready(dial, 720, 240);
        ready(slider, 720, 120);

        // 90 px of drag is 0.3, whichever number of frames the move is drawn in.
        drag(slider, 100, 120, 210, 210);
        // Drops log entries from the launch and the drag before the 2.5 s idle.
        ShadowLog.clear();
        idleFor(2500);

        assertEquals(0.3f, slider.getProgress(), 0f);
        assertEquals("0.3", prefs().getString("flashlight_progress", null));
        assertEquals(0.3f, dial.angle, 0f);
        // After 2.5 s the strip must have moved and come to rest on a whole multiple of tileWidth.
        assertNotEquals(0, slider.offset);
        assertEquals(0, slider.offset % slider.tileWidth);
        // FREQUENCIES[3], "101010", from its first step
        assertEquals(List.of("1", "0", "1"), steps().subList(0, 3));
    }

    @Test
    public void progressIsRoundedToHundredthsAndKeptBetweenZeroAndOne() {
        SlideView2 slider = new SlideView2(RuntimeEnvironment.getApplication(), null);
        slider.setProgress(0.5f);

        // Repeating the first and last x puts the whole move in the second MOVE. A 1 px move must
        // round back to 0.5, 400 px right must stop at 1, and 500 px left must stop at 0.
        drag(slider, 100, 100, 101, 101);
        assertEquals(0.5f, slider.getProgress(), 0f);
        drag(slider, 100, 100, 500, 500);
        assertEquals(1f, slider.getProgress(), 0f);
        drag(slider, 500, 500, 0, 0);
        assertEquals(0f, slider.getProgress(), 0f);
    }

    /**
     * How many frames drew the given bitmap, as the legacy canvas describes what it drew.
     */
    private static int framesDrawing(SurfaceView view, String bitmap) {
        // Shadow.extract yields a ShadowDrawnSurfaceView only under @Config(shadows =
        // ShadowDrawnSurfaceView.class), so only that test can call this.
        ShadowDrawnSurfaceView surface = Shadow.extract(view);
        // Pattern.quote keeps the dots and parentheses literal, and limit -1 keeps trailing empty
        // pieces. So n occurrences always give n + 1 pieces: a description ending in the text
        // twice splits into 3.
        return shadowOf(surface.bitmap).getDescription().split(Pattern.quote(bitmap), -1).length - 1;
    }

    @Test
    @Config(shadows = ShadowDrawnSurfaceView.class)
    public void readySurfacesDecodeTheirBitmapsAndDrawFrames() {
        prefs().edit().putString("flashlight_progress", "0.5").commit();
        FlashlightActivity activity = launch().get();
        DialView dial = activity.findViewById(R.id.dialView);
        SlideView2 slider = activity.findViewById(R.id.frequency_slider);

        ready(dial, 720, 240);
        ready(slider, 720, 120);
        idleFor(100);

        // The panel, twice the view's width, slides left by half the difference at angle 0.5.
        assertEquals(3, framesDrawing(dial, "drawable/dial_panel scaled to 1440 x 160 with filter true at (-360,40)"));
        // No position is matched for the slider, so any placement of the scaled strip counts.
        assertEquals(3, framesDrawing(slider, "drawable/double_slider_multiply scaled to 720 x 120"));
    }
}
