package com.letv.android.remotecontrol.host;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.SystemProperties;

import com.ixtetro.service.IxtetroService;
import com.letv.agnes.ReportService;
import com.letv.android.remotedevice.service.RemoteDeviceManagerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The app's host under Robolectric: the phone it runs on and the outside services and servers from
 * stubs/ that it reaches. The start command and the tests both go through it.
 */
public final class AppHost {

    private AppHost() {
    }

    /**
     * The phone: chip is the value of the system property RemoteControl.Chip.ID that RMApplication
     * reads ("" for a plain phone), model the build model (null keeps Robolectric's).
     */
    public static void phone(String chip, String model) {
        ShadowSystemProperties.override("RemoteControl.Chip.ID", chip == null ? "" : chip);
        if (model != null) {
            ShadowBuild.setModel(model);
        }
    }

    /** Wires the stand-ins of stubs/ into the running application. */
    public static Application wire() {
        Application app = RuntimeEnvironment.getApplication();
        agnes();
        tv();
        if ("IXTETRO".equals(SystemProperties.get("RemoteControl.Chip.ID", ""))) {
            ixtetroChip(app);
        }
        return app;
    }

    /** The IXTETRO chip's service (stubs/), which TQ_IRBiz binds; its record holds each key sent. */
    public static IxtetroService ixtetroChip(Application app) {
        IxtetroService chip = new IxtetroService();
        ComponentName name = new ComponentName("com.ixtetro.letvsdk", "com.ixtetro.service.IxtetroService");
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name,
                chip);
        return chip;
    }

    /** The analytics report service of com.letv.agnes, bound by the tracker: stubs/com/letv/agnes. */
    public static ReportService agnes() {
        ReportService service = new ReportService();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ReportService.ACTION).setPackage(ReportService.PACKAGE),
                new ComponentName(ReportService.PACKAGE, ReportService.class.getName()), service);
        return service;
    }

    /**
     * The remote-device service with its two TVs (stubs/), bound by TVConnectionManager and
     * RemoteDeviceTransaction through the component they name.
     */
    public static RemoteDeviceManagerService tv() {
        if (tv != null) {
            tv.onDestroy();
        }
        RemoteDeviceManagerService.RECORD.clear();
        RemoteDeviceManagerService.RECORD_DATA.clear();
        RemoteDeviceManagerService service = Robolectric.setupService(RemoteDeviceManagerService.class);
        ComponentName name = new ComponentName("com.letv.android.remotedevice",
                "com.letv.android.remotedevice.service.RemoteDeviceManagerService");
        Intent intent = new Intent().setComponent(name);
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .setComponentNameAndServiceForBindServiceForIntent(intent, name, service.onBind(intent));
        tv = service;
        return service;
    }

    private static RemoteDeviceManagerService tv;
}
