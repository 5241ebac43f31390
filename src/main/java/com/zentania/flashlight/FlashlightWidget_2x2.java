/*
 * A home-screen widget provider that logs a "widget_add" event to Flurry and the debug log when
 * the widget is enabled. On each update it binds a tap that launches FlashlightActivity to the
 * view with id widget_1x1 in the widget_2x2 layout, then pushes that layout to every listed widget
 * id.
 */
package com.zentania.flashlight;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.rallario.flashlight.FlashlightActivity;
import com.rallario.flashlight.partner.LogUtil;
import com.flurry.android.FlurryAgent;

public class FlashlightWidget_2x2 extends AppWidgetProvider {
    private static final String TAG = FlashlightWidget_2x2.class.getSimpleName();

    private RemoteViews mView;

    /**
     * Inflates the widget_2x2 RemoteViews on the first call and returns the same object for later
     * calls on this provider instance.
     */
    private RemoteViews getRemoteView(Context context) {
        if(mView == null)
            mView = new RemoteViews(context.getPackageName(), R.layout.widget_2x2);
        return mView;
    }

    @Override
    public void onEnabled(Context context) {
        FlurryAgent.logEvent("widget_add");
        LogUtil.logDebug(TAG, "widget_add");
        super.onEnabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        //Custom Launch
        Intent intent = new Intent(context, FlashlightActivity.class);

        // Request code 0 and flags 0 give a plain activity launch for the tap.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        RemoteViews remoteViews = getRemoteView(context);
        remoteViews.setOnClickPendingIntent(R.id.widget_1x1, pendingIntent);
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
    }
}
