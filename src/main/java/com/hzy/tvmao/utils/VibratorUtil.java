/*
 * A lazily created singleton for vibration feedback. It holds the Vibrator service from
 * KKSDK.getContext() and an enable flag. changeVibratorLevel saves the chosen level and sets the
 * static HAPTIC_TIME duration used by vibrateRemote. Instance vibrations run through
 * BackgroundRunner. The static pattern and cancel methods fetch the service each time and skip the
 * enable flag.
 */
package com.hzy.tvmao.utils;

import android.os.Vibrator;

import com.hzy.tvmao.BackgroundRunner;
import com.hzy.tvmao.constants.PrefKeys;
import com.seldeno.sdk.KKSDK;

public class VibratorUtil {
    
    public static int baseVibratorValue = 22; // 基础震动值
    /**
     * The duration vibrateRemote uses. It is static, so a level change affects every caller at
     * once.
     */
    public static int HAPTIC_TIME = baseVibratorValue;

    private int GIONEE_HAPTIC_TIME = 27;

    private int XIAOMI_FOUR = 14;

    private boolean enableVibrator = true;
    
    private static VibratorUtil sVibratorUtil;
    
    private Vibrator sVibrator;
    
    private VibratorUtil() {
        sVibrator = (Vibrator) KKSDK.getContext().getSystemService(KKSDK.getContext().VIBRATOR_SERVICE);
    }
    
    public static VibratorUtil i() {
        if(sVibratorUtil == null) {
            sVibratorUtil = new VibratorUtil();
        }
        return sVibratorUtil;
    }
    
    public void vibrate(final long milliseconds) {
        if (null != sVibrator && enableVibrator) {
            // The Vibrator call is handed to BackgroundRunner, so the calling thread does not make
            // it directly. Nothing is queued when vibration is disabled or no service was found.
            BackgroundRunner.execute(new Runnable() {
                @Override
                public void run() {
                    sVibrator.vibrate(milliseconds);
                }
            });
        }
    }

    public void vibrateRemote() {
        if (null != sVibrator && enableVibrator) {
            BackgroundRunner.execute(new Runnable() {
                @Override
                public void run() {
                    sVibrator.vibrate(HAPTIC_TIME);
                }
            });
        }
    }
    
    public void setEnable(boolean enable) {
        enableVibrator = enable;
    }
    
    /**
     * Following the Vibrator API, a repeat index of 1 loops the pattern from its second entry,
     * while -1 plays it once.
     */
    public static void vibrate(long[] pattern, boolean isRepeat) {
        Vibrator vibrator = (Vibrator)KKSDK.getContext().getSystemService(KKSDK.getContext().VIBRATOR_SERVICE);
        vibrator.vibrate(pattern, isRepeat ? 1 : -1);
    }
    
    public static void cancleVib(){
        Vibrator vibrator = (Vibrator)KKSDK.getContext().getSystemService(KKSDK.getContext().VIBRATOR_SERVICE);
        vibrator.cancel();
    }
    
    /**
     * 1. 关闭震动
     * 2. 低
     * 3. 中
     * 4. 高
     * @param level
     */
    public void changeVibratorLevel(int level) {
        DataStoreUtil.i().putInt(PrefKeys.VIBRATOR_LEVEL, level);
        // Maps levels to durations based on 22 ms. Level 1 sets 0 and disables vibration. Level 2
        // gives (int)(22 × 0.5) = 11, level 3 gives 22 and level 4 gives (int)(22 × 1.2) = 26. Any
        // other value enables vibration at 22.
        switch (level) {
            // 关闭震动
            case 1:
                HAPTIC_TIME = 0;
                VibratorUtil.i().setEnable(false);
                break;
            // 低
            case 2:
                VibratorUtil.i().setEnable(true);
                HAPTIC_TIME = (int) (baseVibratorValue * 0.5);
                break;
            // 中
            case 3:
                VibratorUtil.i().setEnable(true);
                HAPTIC_TIME = 1 * baseVibratorValue;
                break;
            // 高
            case 4:
                VibratorUtil.i().setEnable(true);
                HAPTIC_TIME = (int) (baseVibratorValue * 1.2);
                break;
            default:
                VibratorUtil.i().setEnable(true);
                HAPTIC_TIME = baseVibratorValue;
        }
    }

}
