/*
 * Stand-in for navasmdc's MaterialDesign ProgressDialog, which no registry serves: a dialog with
 * a title and a spinner in the given colour.
 */
package com.gc.materialdesign.widgets;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context, String title, int color) {
        // This stub uses the default dialog theme, whereas the library's dialogs use a translucent
        // full-screen one.
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(32, 32, 32, 32);
        ProgressBarCircularIndeterminate spinner = new ProgressBarCircularIndeterminate(context, null);
        spinner.setBackgroundColor(color);
        layout.addView(spinner, new LinearLayout.LayoutParams(96, 96));
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setPadding(32, 0, 0, 0);
        layout.addView(titleView);
        setContentView(layout);
    }
}
