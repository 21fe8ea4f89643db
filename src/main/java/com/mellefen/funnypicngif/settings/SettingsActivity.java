/*
 * Each row either opens a list dialog or toggles a switch, and every choice is written straight to
 * SharedPrefUtil as an int under a key, so nothing is handed back to the caller. The colour and
 * avatar rows build a ColorAdapter or AvatarAdapter seeded with the current position from
 * ScreenSlidePagerActivity, then give it the shown MaterialDialog. Switches store 1 or 0. New
 * values take effect only where ScreenSlidePagerActivity reads them.
 */
package com.mellefen.funnypicngif.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mellefen.funnypicngif.R;
import com.mellefen.funnypicngif.activity.ScreenSlidePagerActivity;
import com.mellefen.funnypicngif.adapter.AvatarAdapter;
import com.mellefen.funnypicngif.adapter.ColorAdapter;
import com.mellefen.funnypicngif.utils.ColorUtil;
import com.mellefen.funnypicngif.utils.SharedPrefUtil;

import java.util.Arrays;

/**
 * The settings ScreenSlidePagerActivity reads from SharedPrefUtil: primary and accent colours,
 * random theme, daily notification and avatar.
 */
public class SettingsActivity extends AppCompatActivity {
    /**
     * Created in onCreate and shared by the dialogs and the switches.
     */
    private SharedPrefUtil sharedPrefUtil;

    /**
     * Static, so code holding only a Context can show a short toast.
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setSupportActionBar((Toolbar) findViewById(R.id.settings_toolbar));
        getSupportActionBar().setTitle("Settings");
        sharedPrefUtil = new SharedPrefUtil(getApplicationContext());
        findViewById(R.id.settings_primary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The primary row offers primaryColor, 19 entries, stored under
                // TAG_PRIMARY_COLOR_POS; the accent row below uses secondaryColor, 16 entries, and
                // TAG_SECONDARY_COLOR_POS.
                showColorDialog("Primary colour", ColorUtil.primaryColor, ScreenSlidePagerActivity.getPrimaryPosition(),
                        ScreenSlidePagerActivity.TAG_PRIMARY_COLOR_POS);
            }
        });
        findViewById(R.id.settings_accent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorDialog("Accent colour", ColorUtil.secondaryColor, ScreenSlidePagerActivity.getSecondaryPosition(),
                        ScreenSlidePagerActivity.TAG_SECONDARY_COLOR_POS);
            }
        });
        findViewById(R.id.settings_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is ten empty strings, so its length sets how many avatar entries the
                // adapter gets; the choice is stored under "avatarPos".
                String[] avatars = new String[10];
                Arrays.fill(avatars, "");
                AvatarAdapter adapter = new AvatarAdapter(SettingsActivity.this, Arrays.asList(avatars),
                        ScreenSlidePagerActivity.getAvatarPosition(), sharedPrefUtil, "avatarPos", "Avatar changed");
                // The dialog is shown first because show() is what returns the dialog object the
                // adapter is given.
                adapter.updateMatDialog(new MaterialDialog.Builder(SettingsActivity.this)
                        .title("Avatar").adapter(adapter, null).show());
            }
        });
        // The random theme is off and the daily notification on until the user first changes them.
        bindSwitch(R.id.settings_random_theme, "randTheme", false);
        bindSwitch(R.id.settings_notify, "notifyEnable", true);
    }

    /**
     * A grid of the colours; a tap stores its position under the key and closes the dialog.
     */
    private void showColorDialog(String title, String[] colors, int position, String key) {
        ColorAdapter adapter = new ColorAdapter(this, Arrays.asList(colors), position, sharedPrefUtil, key,
                title + " changed");
        adapter.updateMatDialog(new MaterialDialog.Builder(this).title(title).adapter(adapter, null).show());
    }

    /**
     * A switch stored as 1 or 0 under the key; an unset key shows the default.
     */
    private void bindSwitch(int id, final String key, boolean defaultValue) {
        SwitchCompat switchView = (SwitchCompat) findViewById(id);
        // The isContains test makes the default apply only to keys never written. Example: with
        // notifyEnable unset the switch shows on; after switching it off, 0 is stored and it shows
        // off from then on.
        switchView.setChecked(sharedPrefUtil.isContains(key) ? sharedPrefUtil.getValue(key) == 1 : defaultValue);
        // Attached after setChecked, so setting the initial state does not write it back as if the
        // user had chosen it.
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPrefUtil.setValue(key, isChecked ? 1 : 0);
            }
        });
    }
}
