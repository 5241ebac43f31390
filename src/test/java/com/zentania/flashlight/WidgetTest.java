/*
 * For each widget size, places one widget through Robolectric's AppWidgetManager shadow and
 * requires the FlurryAgent log to hold exactly one widget_add event. It then clicks the widget_1x1
 * view and requires FlashlightActivity to be the next activity started.
 */
package com.zentania.flashlight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;

import com.rallario.flashlight.FlashlightActivity;
import com.rallario.flashlight.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private static void assertTapOpensTheFlashlight(Class<? extends AppWidgetProvider> provider, int layout) {
        Application app = RuntimeEnvironment.getApplication();
        // The system enables each provider on its first placement; Robolectric only the first of
        // all, once per test.
        ShadowAppWidgetManager.reset();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Cleared so that only this placement's Flurry lines are compared.
        ShadowLog.clear();

        int id = widgets.createWidget(provider, layout);
        // A singleton list, so a second FlurryAgent line, or none, fails.
        assertEquals(Collections.singletonList("logEvent widget_add"), TestSupport.log("FlurryAgent"));

        // Every layout passed in must contain a view with the id widget_1x1.
        widgets.getViewFor(id).findViewById(R.id.widget_1x1).performClick();
        // Null here, and a failure at getComponent, if the click started nothing.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, FlashlightActivity.class), started.getComponent());
    }

    @Test
    public void eachWidgetOpensTheFlashlightWhenTapped() {
        assertTapOpensTheFlashlight(FlashlightWidget_1x1.class, R.layout.widget_1x1);
        assertTapOpensTheFlashlight(FlashlightWidget_2x2.class, R.layout.widget_2x2);
        assertTapOpensTheFlashlight(FlashlightWidget_4x4.class, R.layout.widget_4x4);
    }
}
