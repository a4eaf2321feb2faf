/*
 * Checks the settings screen. Clicking each of the three switch rows flips the setting stored
 * through PreferencesUtil, and a second instance of the screen shows the flipped values on its
 * switches. The about row starts its activity, and the bug report row starts one that names this
 * app.
 */
package com.letv.android.remotecontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.utils.PreferencesUtil;
import com.letv.shared.widget.LeSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalSettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachRowTurnsItsSettingAndTheSettingsStay() {
        // Read before the screen exists, so each expected value is the opposite of what was stored
        // at the start.
        boolean vibrate = PreferencesUtil.isCanVibrator(app);
        boolean input = PreferencesUtil.isUseInputButtonControl(app);
        boolean volume = PreferencesUtil.isUseVolButtonControl(app);
        GlobalSettingActivity settings = Robolectric.buildActivity(GlobalSettingActivity.class).setup().get();
        settings.findViewById(R.id.global_setting_virbrate_rl).performClick();
        settings.findViewById(R.id.global_setting_input_rl).performClick();
        settings.findViewById(R.id.global_setting_volume_rl).performClick();
        assertEquals(!vibrate, PreferencesUtil.isCanVibrator(app));
        assertEquals(!input, PreferencesUtil.isUseInputButtonControl(app));
        assertEquals(!volume, PreferencesUtil.isUseVolButtonControl(app));

        // A fresh screen reads the settings back, which shows they were stored and not only held
        // by the first screen.
        GlobalSettingActivity again = Robolectric.buildActivity(GlobalSettingActivity.class).setup().get();
        assertEquals(!vibrate, ((LeSwitch) again.findViewById(R.id.global_setting_virbrate_tb)).isChecked());
        assertEquals(!input, ((LeSwitch) again.findViewById(R.id.global_setting_input_tb)).isChecked());
        assertEquals(!volume, ((LeSwitch) again.findViewById(R.id.global_setting_volume_tb)).isChecked());

        again.findViewById(R.id.global_setting_about_rl).performClick();
        assertEquals(AboutUSActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // the bug report goes to the maker's reporter app, naming this app
        again.findViewById(R.id.global_setting_backup_rl).performClick();
        // Only the extra naming this app's package is checked here, not the target component.
        assertEquals(app.getPackageName(), shadowOf(again).getNextStartedActivity().getStringExtra("fromApp"));
    }
}
