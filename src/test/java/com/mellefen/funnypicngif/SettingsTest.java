/*
 * Checks that settings changed in SettingsActivity reach the main pager. The chosen primary colour
 * must show on the pager's next resume, and the notification switch must take effect at the
 * pager's next start. alarmScheduled looks through Robolectric's scheduled alarms for one whose
 * pending intent targets AlarmReceiver.
 */
package com.mellefen.funnypicngif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.AlarmManager;
import android.app.Instrumentation;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.SwitchCompat;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mellefen.funnypicngif.activity.ScreenSlidePagerActivity;
import com.mellefen.funnypicngif.alarm.AlarmReceiver;
import com.mellefen.funnypicngif.settings.SettingsActivity;
import com.mellefen.funnypicngif.utils.ColorUtil;
import com.mellefen.funnypicngif.utils.SharedPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * True when any scheduled alarm's saved intent names AlarmReceiver; alarms with other targets
     * are ignored.
     */
    private static boolean alarmScheduled() {
        AlarmManager alarms = (AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (AlarmReceiver.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void primaryColourColoursTheMainToolbarOnReturnAndNotificationsOffCancelTheAlarmAtTheNextStart() throws Exception {
        ScreenSlidePagerActivity main = Host.startMain();
        // Starting the pager with notifications on schedules the alarm.
        assertTrue(alarmScheduled());
        Host.drawer().setSelectionAtPosition(8, true);
        SettingsActivity settings = Host.startNext(SettingsActivity.class);
        settings.findViewById(R.id.settings_primary).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ListView swatches = dialog.getListView();
        assertEquals(ColorUtil.primaryColor.length, swatches.getAdapter().getCount());
        // Clicking the swatch at index 3 must close the dialog. The toolbar is later expected to
        // show entry 3 of primaryPressedColor, not of primaryColor.
        swatches.getAdapter().getView(3, null, swatches).performClick();
        assertFalse(dialog.isShowing());
        ((SwitchCompat) settings.findViewById(R.id.settings_notify)).setChecked(false);
        // Turning the switch off stores 0 under notifyEnable at once.
        assertEquals(0, new SharedPrefUtil(Host.app()).getValue("notifyEnable"));
        settings.finish();

        // Pause and resume are driven through Instrumentation, so the same pager instance runs its
        // resume path and recolours its toolbar.
        Instrumentation instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        assertEquals(Color.parseColor(ColorUtil.primaryPressedColor[3]),
                ((ColorDrawable) main.findViewById(R.id.tool_bar).getBackground()).getColor());
        // The alarm is still scheduled after the resume; only the next start of the pager cancels
        // it.
        assertTrue(alarmScheduled());
        Host.startMain();
        assertFalse(alarmScheduled());
    }
}
