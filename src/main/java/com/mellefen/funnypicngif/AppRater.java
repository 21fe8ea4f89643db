/*
 * Counts app launches in the "apprater" preferences and, from the third launch on, shows a plain
 * rating dialog with a store button and a dismiss button. app_launched updates the counter and the
 * first-launch time through one editor, may show the dialog, then commits. The "dontshowagain"
 * flag it checks first and the counter reset both come from the AppRaterMaterial dialog.
 */
package com.mellefen.funnypicngif;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

//Core class for rating
public class AppRater {
    /**
     * Call once per launch. Example: a stored count of 2 becomes 3, which passes the launch test
     * below and shows the dialog; once "dontshowagain" is true the method returns before touching
     * any value.
     */
    public static void app_launched(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) { return ; }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Show the dialog after enough launches and elapsed time since the first launch
        if (launch_count >= 3) {
            // The added offset is 0, so this test holds whenever a first-launch time exists, and
            // only the launch count decides.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    0)
            {
                showRateDialog(mContext, editor);
            }
        }

        // Commit runs after showRateDialog returns; the dialog is shown without waiting, so the
        // new count and first-launch time are saved while it is still open.
        editor.commit();
    }

    //Basic alert dialog box
  public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle("Rate Funny Droid");

        new MaterialDialog.Builder(mContext)
                .theme(Theme.DARK)
                .title("Rate Funny Droid")
                .positiveText("Sure")
                .negativeText("Nope")
                .neutralText("Remind me later")
                .build();
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(mContext);
        tv.setText("If you enjoy using Funny Droid, please take a moment to rate it. It Really Means a lot to us !");
        tv.setWidth(240);
        tv.setPadding(4, 0, 4, 10);
        ll.addView(tv);

        Button b1 = new Button(mContext);
        b1.setText("Rate Funny Droid");
        // Neither button writes a preference, so while "dontshowagain" stays false the dialog
        // comes back on every later launch.
        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mellefen.funnypicngif")));
                dialog.dismiss();
            }
        });
        ll.addView(b1);


        Button b2 = new Button(mContext);
        b2.setText("Remind me later");
        b2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ll.addView(b2);

        dialog.setContentView(ll);
        dialog.show();
    }

}
