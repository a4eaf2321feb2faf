/*
 * Maps device types, remote-key labels and channel names to Android resource ids for display.
 * getTypeResource bundles a device type's pictures and label into a LetvDeviceTypeShowResource.
 * getFuncResource turns an English key label into a FuncResource holding a string id and an icon
 * id. getChannelIconRes matches a channel label against localized strings to choose an icon. The
 * two device-type arrays list types in a fixed order, and every type in them has its own case in
 * getTypeResource. None of the methods keep state between calls; each returns a freshly built
 * object or an id.
 */
package com.letv.android.remotecontrol.activity.fragment.morebrand;

import android.content.Context;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.entity.LetvDeviceTypeShowResource;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;

public class ResourceContans {
    /**
     * The local device type list; it differs from WW_LOCAL_DEVICE_TYPES only in its second entry,
     * STB here versus IPTV there.
     */
    public final static LetvDeviceType[] LOCAL_DEVICE_TYPES = { LetvDeviceType.TV, LetvDeviceType.STB, LetvDeviceType.SMARTBOX,
        LetvDeviceType.DVD, LetvDeviceType.AMPLIFIER, LetvDeviceType.AIR, LetvDeviceType.PROJECTOR, LetvDeviceType.ALLUSE };

    public final static LetvDeviceType[] WW_LOCAL_DEVICE_TYPES = { LetvDeviceType.TV, LetvDeviceType.IPTV, LetvDeviceType.SMARTBOX,
        LetvDeviceType.DVD, LetvDeviceType.AMPLIFIER, LetvDeviceType.AIR, LetvDeviceType.PROJECTOR, LetvDeviceType.ALLUSE };

    /**
     * A plain holder pairing a string resource id for a key's label with a drawable id for its
     * icon; both fields are public and mutable.
     */
    public static class FuncResource {
        public FuncResource(int labelRes, int iconRes) {
            this.labelRes = labelRes;
            this.iconRes = iconRes;
        }

        public int labelRes;
        public int iconRes;
    }

    /**
     * Compares labelName case-insensitively against each fixed label in turn and returns a new
     * FuncResource for the first match; for example, "volume +" yields the vol_p string with the
     * up icon. Any other label, including a near miss such as "Display", returns null. A null
     * labelName throws because equalsIgnoreCase is called on it. Matching is on the whole string,
     * so extra spaces prevent a match.
     */
    public static FuncResource getFuncResource(String labelName) {
        // The chain is tested top to bottom and stops at the first true condition; order would
        // matter only if two labels were equal ignoring case, which none of these are.
        return labelName.equalsIgnoreCase("POWER") ? new FuncResource(R.string.function_key_power, R.drawable.mini_ic_shutdown_bl)
                :
                labelName.equalsIgnoreCase("Display (INFO | OSD)") ? new FuncResource(R.string.function_key_display,
                        R.drawable.mini_ic_detrusion_bl) :
                labelName.equalsIgnoreCase("Volume +") ? new FuncResource(R.string.function_key_vol_p,
                        R.drawable.mini_ic_up_bl) :
                labelName.equalsIgnoreCase("Volume -") ? new FuncResource(R.string.function_key_vol_m,
                        R.drawable.mini_ic_down_bl) :
                labelName.equalsIgnoreCase("Mute") ? new FuncResource(R.string.function_key_mute, R.drawable.mini_ic_mute_bl)
                        :
                labelName.equalsIgnoreCase("Mode") ? new FuncResource(R.string.function_key_mode, R.drawable.mini_ic_mod_bl)
                        :
                labelName.equalsIgnoreCase("Channel +") ? new FuncResource(R.string.function_key_cha_p,
                        R.drawable.mini_ic_next_channe_bll) :
                labelName.equalsIgnoreCase("Channel -") ? new FuncResource(R.string.function_key_cha_m,
                        R.drawable.mini_ic_last_channel_bl) :
                labelName.equalsIgnoreCase("Menu") ? new FuncResource(R.string.function_key_menu, R.drawable.mini_ic_menu_bl) :
                labelName.equalsIgnoreCase("Digit 1") ? new FuncResource(R.string.function_key_digit_1,
                        R.drawable.mini_ic_one_bl) :
                labelName.equalsIgnoreCase("Pause") ? new FuncResource(R.string.function_key_paus, R.drawable.mini_ic_next_bl) :
                labelName.equalsIgnoreCase("Input") ? new FuncResource(R.string.function_key_input, R.drawable.mini_ic_input_bl) :
                labelName.equalsIgnoreCase("Exit") ? new FuncResource(R.string.function_key_exit, R.drawable.mini_ic_exit_bl)
                        : null;

    }

    /**
     * Builds a new LetvDeviceTypeShowResource of three resource ids for the type. STB and IPTV get
     * identical resources, SOUNDBAR reuses the amplifier drawables with its own string, and any
     * type not listed falls back to the LETV resources. A null type throws, as a switch on a null
     * enum does.
     */
    public static LetvDeviceTypeShowResource getTypeResource(LetvDeviceType type) {
        LetvDeviceTypeShowResource result;
        switch (type) {

            case LETV:
                result = new LetvDeviceTypeShowResource(R.drawable.pic_letv, R.string.letv, R.drawable.device_letv);
                break;
            case TV:
                result = new LetvDeviceTypeShowResource(R.drawable.pic_tv, R.string.tv, R.drawable.device_tv);
                break;
            case AIR:
                result = new LetvDeviceTypeShowResource(R.drawable.pic_aircon, R.string.air_conditioning,
                        R.drawable.device_airconditioning);
                break;
            case ALLUSE:
                result = new LetvDeviceTypeShowResource(R.drawable.pic_universal, R.string.universal_control,
                        R.drawable.device_alluse);
                break;
            case AUDIO:
                result = new LetvDeviceTypeShowResource(R.drawable.audio, R.string.audio, R.drawable.audio);
                break;
            case DVD:
                result = new LetvDeviceTypeShowResource(R.drawable.pic_dvd, R.string.dvd, R.drawable.device_dvd);
                break;
            case STB:
                result = new LetvDeviceTypeShowResource(R.drawable.pic_box, R.string.tv_top_box, R.drawable.device_box);
                break;

            case IPTV:
                result = new LetvDeviceTypeShowResource(R.drawable.pic_box, R.string.tv_top_box, R.drawable.device_box);
                break;

            case SMARTBOX:
                result = new LetvDeviceTypeShowResource(R.drawable.pic_tvbox, R.string.smart_box, R.drawable.device_tvbox);
                break;
            case AMPLIFIER:
                result = new LetvDeviceTypeShowResource(R.drawable.pic_amplifier, R.string.amplifier, R.drawable.device_amplifier);
                break;
            case PROJECTOR:
                result = new LetvDeviceTypeShowResource(R.drawable.pic_projector, R.string.projector, R.drawable.device_projector);
                break;
            case SOUNDBAR:
                result = new LetvDeviceTypeShowResource(R.drawable.pic_amplifier, R.string.sound_bar, R.drawable.device_amplifier);
                break;
            default:
                result = new LetvDeviceTypeShowResource(R.drawable.pic_letv, R.string.letv, R.drawable.device_letv);
                break;
        }
        return result;
    }

    /**
     * Returns a drawable id for a channel label, or 0 when the label is null or matches none of
     * the strings, so callers must treat 0 as no icon. Matching is exact and case-sensitive
     * against strings resolved at call time, so the result follows the app's current language; a
     * label written in another language gets 0.
     */
    public static int getChannelIconRes(String label) {
        int res = 0;

        // Fetched before the null check, so the application context must be available even when
        // label is null.
        Context c = RMApplication.getContext();

        if (label != null) {
            // Each branch reads its string afresh through getString, so a label that matches
            // nothing is compared after twenty-three lookups before 0 is returned.
            if (label.equals(c.getString(R.string.channel_star))) {
                res = R.drawable.ic_satellite_tv;

            } else if (label.equals(c.getString(R.string.channel_record))) {
                res = R.drawable.ic_record;

            } else if (label.equals(c.getString(R.string.channel_live))) {
                res = R.drawable.ic_live;

            } else if (label.equals(c.getString(R.string.channel_movie))) {
                res = R.drawable.ic_film;

            } else if (label.equals(c.getString(R.string.channel_teleplay))) {
                res = R.drawable.ic_teleplay;

            } else if (label.equals(c.getString(R.string.channel_katong))) {
                res = R.drawable.ic_animation;

            } else if (label.equals(c.getString(R.string.channel_music))) {
                res = R.drawable.ic_music;

            } else if (label.equals(c.getString(R.string.channel_variety))) {
                res = R.drawable.ic_variety;

            } else if (label.equals(c.getString(R.string.channel_the_nba))) {
                res = R.drawable.ic_nba;

            } else if (label.equals(c.getString(R.string.channel_livetv))) {
                // Both channel_livetv and channel_newsreel resolve to ic_documentary, so two
                // labels share one icon.
                res = R.drawable.ic_documentary;

            } else if (label.equals(c.getString(R.string.channel_visitor))) {
                res = R.drawable.ic_traveling;

            } else if (label.equals(c.getString(R.string.channel_entertainment))) {
                res = R.drawable.ic_entertainment;

            } else if (label.equals(c.getString(R.string.channel_the_premier_league))) {
                res = R.drawable.ic_premier_league;

            } else if (label.equals(c.getString(R.string.channel_1080p))) {
                res = R.drawable.ic_1080p;

            } else if (label.equals(c.getString(R.string.channel_newsreel))) {
                res = R.drawable.ic_documentary;

            } else if (label.equals(c.getString(R.string.channel_td))) {
                res = R.drawable.ic_3d;

            } else if (label.equals(c.getString(R.string.channel_economy_news))) {
                res = R.drawable.ic_finance;

            } else if (label.equals(c.getString(R.string.channel_dubi))) {
                res = R.drawable.ic_dolby;

            } else if (label.equals(c.getString(R.string.channel_cantonese))) {
                res = R.drawable.ic_cantonese;

            } else if (label.equals(c.getString(R.string.channel_the_car))) {
                res = R.drawable.ic_car;

            } else if (label.equals(c.getString(R.string.channel_fashion))) {
                res = R.drawable.ic_fashion;

            } else if (label.equals(c.getString(R.string.channel_fk))) {
                res = R.drawable.ic_4k;

            } else if (label.equals(c.getString(R.string.channel_sports))) {
                res = R.drawable.ic_sports;

            }
        }
        return res;
    }
}
