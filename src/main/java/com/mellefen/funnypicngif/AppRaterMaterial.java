/*
 * Builds the material rating dialog as a fragment that shares the "apprater" preferences with
 * AppRater. Each of the three buttons maps to one outcome: rate opens the store page and stops
 * future prompts, decline stops future prompts, and later restarts the launch count. create packs
 * its settings into the fragment arguments, so they are kept when the fragment is recreated.
 */
package com.mellefen.funnypicngif;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

public class AppRaterMaterial extends DialogFragment {
    public static final String APP_PNAME = "com.mellefen.funnypicngif";


    /**
     * Use this factory rather than the constructor, so the arguments are in place before
     * onCreateDialog reads them.
     */
    public static AppRaterMaterial create(boolean isDarkTheme, int accentColor) {
        AppRaterMaterial fragment = new AppRaterMaterial();
        Bundle args = new Bundle();
        args.putBoolean("dark_theme", isDarkTheme);
        args.putInt("accent_color", accentColor);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int accentColor = getArguments().getInt("accent_color");
        final SharedPreferences prefs =getActivity().getSharedPreferences("apprater", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        // The title text is the whole prompt; there is no separate message body. accentColor tints
        // all three button labels.
        return new MaterialDialog.Builder(getActivity()).theme(Theme.DARK)
                .title("If you are enjoying Funny Droid, Please take a moment to rate us a 5 star :) ")
                .positiveText("Sure")
                .positiveColor(accentColor)
                .negativeText("Nope")
                .negativeColor(accentColor)
                .neutralText("Maybe Later")
                .neutralColor(accentColor)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Setting "dontshowagain" makes AppRater.app_launched return at once on
                        // every later launch.
                        super.onNegative(dialog);
                        if (editor != null) {
                            editor.putBoolean("dontshowagain", true);
                            editor.commit();
                        }
                        dialog.dismiss();
                    }

                 @Override
                    public void onNeutral(MaterialDialog dialog) {
                        super.onNeutral(dialog);
                        if (editor != null) {
                            // Resetting the counter to 0 means the launch-count test in AppRater
                            // passes again on the third launch after this one (1, 2, then 3).
                            editor.putLong("launch_count", 0);
                            editor.commit();
                        }
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        if (editor != null) {
                            editor.putBoolean("dontshowagain", true);
                            editor.commit();
                        }
                        // The flag is committed before the store intent starts, so it is saved
                        // even if the app leaves the foreground right away.
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + APP_PNAME));
                        getActivity().startActivity(goToMarket);
                        dialog.dismiss();
                    }
                })
                .build();
    }

}
