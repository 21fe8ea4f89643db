package com.mellefen.funnypicngif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.ActivityThread;
import android.app.Instrumentation;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.SwitchCompat;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mellefen.funnypicngif.activity.ScreenSlidePagerActivity;
import com.mellefen.funnypicngif.settings.SettingsActivity;
import com.mellefen.funnypicngif.utils.ColorUtil;
import com.mellefen.funnypicngif.utils.SharedPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void primaryColourPickedInSettingsColoursTheMainToolbarOnReturn() throws Exception {
        ScreenSlidePagerActivity main = Host.startMain();
        Host.drawer().setSelectionAtPosition(8, true);
        SettingsActivity settings = Host.startNext(SettingsActivity.class);
        settings.findViewById(R.id.settings_primary).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ListView swatches = dialog.getListView();
        assertEquals(ColorUtil.primaryColor.length, swatches.getAdapter().getCount());
        swatches.getAdapter().getView(3, null, swatches).performClick();
        assertFalse(dialog.isShowing());
        ((SwitchCompat) settings.findViewById(R.id.settings_notify)).setChecked(false);
        assertEquals(0, new SharedPrefUtil(Host.app()).getValue("notifyEnable"));
        settings.finish();

        Instrumentation instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        assertEquals(Color.parseColor(ColorUtil.primaryPressedColor[3]),
                ((ColorDrawable) main.findViewById(R.id.tool_bar).getBackground()).getColor());
    }
}
