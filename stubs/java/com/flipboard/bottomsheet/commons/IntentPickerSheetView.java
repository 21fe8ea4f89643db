/*
 * Stand-in for Flipboard's bottomsheet-commons IntentPickerSheetView, which no registry serves:
 * lists the activities the package manager finds for an intent; a tap calls the listener.
 */
package com.flipboard.bottomsheet.commons;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IntentPickerSheetView extends LinearLayout {

    public interface OnIntentPickedListener {
        void onIntentPicked(ActivityInfo activityInfo);
    }

    public static class ActivityInfo {
        public final String label;
        public final ComponentName componentName;

        public ActivityInfo(String label, ComponentName componentName) {
            this.label = label;
            this.componentName = componentName;
        }
    }

    public IntentPickerSheetView(Context context, Intent intent, String title, final OnIntentPickedListener listener) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.DKGRAY);
        titleView.setPadding(24, 24, 24, 24);
        addView(titleView);
        PackageManager packageManager = context.getPackageManager();
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, 0)) {
            final ActivityInfo info = new ActivityInfo(String.valueOf(resolveInfo.loadLabel(packageManager)),
                    new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            // Each target here is a plain text row without its app icon, unlike the library's
            // picker, which shows icons.
            TextView itemView = new TextView(context);
            itemView.setText(info.label);
            itemView.setTextColor(Color.DKGRAY);
            itemView.setPadding(24, 24, 24, 24);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onIntentPicked(info);
                }
            });
            addView(itemView);
        }
    }
}
