package com.letv.android.remotecontrol.host;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;

import com.dranobex.DranoBexBlaster;
import com.elvora.control.IControl;
import com.etek.ircore.RemoteCore;
import com.etek.ircore.RemoteUtils;
import com.ixtetro.service.IxtetroService;
import com.letv.agnes.ReportService;
import com.letv.android.remotecontrol.AppConstant;
import com.letv.api.VideoApiServer;
import com.letv.leui.common.recommend.widget.LeRecommendViewGroup;
import com.letv.android.remotedevice.service.RemoteDeviceManagerService;
import com.letv.android.remotecontrol.chatmodule.UserInfoServer;
import com.letv.groupchat.ChatServer;
import com.letv.remotecontrol.kkserversdk.KKService;
import com.letv.iosdk.GroupChatServer;
import com.letv.sso.SsoServer;
import com.stv.stvpush.ForwardIo;
import com.letv.android.voiceassistant.externalcall.VoiceAssistantService;
import com.synenix.cloud.SpeechServer;
import com.stv.stvpush.StvPush;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * The app's host under Robolectric: the phone it runs on and the outside services and servers from
 * stubs/ that it reaches. The start command and the tests both go through it.
 */
public final class AppHost {

    private AppHost() {
    }

    /**
     * The phone: chip is the value of the system property RemoteControl.Chip.ID that RMApplication
     * reads ("" for a plain phone; a chip makes it a phone of the maker, which the chips come in),
     * model the build model (null keeps Robolectric's).
     */
    public static void phone(String chip, String model) {
        ShadowSystemProperties.override("RemoteControl.Chip.ID", chip == null ? "" : chip);
        if (chip != null && !chip.isEmpty()) {
            ShadowBuild.setManufacturer("LeMobile");
        }
        if (model != null) {
            ShadowBuild.setModel(model);
        }
        // an accelerometer, as the phones it plays have (ShakeDetector asks for one)
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /**
     * The platform's permissions that the app asks the user for, each in its group, as a phone's package
     * manager knows them (Robolectric's knows only a few).
     */
    public static void platformPermissions(Application app) {
        String[][] permissions = {{"WRITE_EXTERNAL_STORAGE", "STORAGE", "Storage"},
                {"ACCESS_COARSE_LOCATION", "LOCATION", "Location"}, {"ACCESS_FINE_LOCATION", "LOCATION", "Location"},
                {"RECORD_AUDIO", "MICROPHONE", "Microphone"}, {"READ_PHONE_STATE", "PHONE", "Phone"}};
        for (String[] permission : permissions) {
            PermissionGroupInfo group = new PermissionGroupInfo();
            group.name = "android.permission-group." + permission[1];
            group.nonLocalizedLabel = permission[2];
            Shadows.shadowOf(app.getPackageManager()).addPermissionGroupInfo(group);
            PermissionInfo info = new PermissionInfo();
            info.name = "android.permission." + permission[0];
            info.group = group.name;
            Shadows.shadowOf(app.getPackageManager()).addPermissionInfo(info);
        }
    }

    /** Wires the stand-ins of stubs/ into the running application. */
    public static Application wire() {
        Application app = RuntimeEnvironment.getApplication();
        agnes();
        videoApi();
        wifi(app);
        location(app);
        tv();
        push(app);
        chatServer(forwardIo(app));
        sso();
        speechServer();
        voiceAssistant(app);
        if ("IXTETRO".equals(SystemProperties.get("RemoteControl.Chip.ID", ""))) {
            ixtetroChip(app);
        }
        if (SystemProperties.get("RemoteControl.Chip.ID", "").startsWith("MAXIM")) {
            ueiChip(app);
        }
        if (KK_MODEL.equals(Build.MODEL)) {
            kkBlaster();
            kkDataServer(app);
        }
        return app;
    }

    /** The UEI chip's QuickSet service (stubs/com/elvora/control), which UEI_IRBiz binds; it records each IR function sent. */
    public static com.elvora.control.Service ueiChip(Application app) {
        com.elvora.control.Service chip = new com.elvora.control.Service();
        ComponentName name = new ComponentName("com.elvora.quicksetsdk.letv", "com.elvora.control.Service");
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(IControl.DESCRIPTOR).setComponent(name), name, chip);
        return chip;
    }

    /** The IXTETRO chip's service (stubs/), which TQ_IRBiz binds; its record holds each key sent. */
    public static IxtetroService ixtetroChip(Application app) {
        IxtetroService chip = new IxtetroService();
        ComponentName name = new ComponentName("com.ixtetro.letvsdk", "com.ixtetro.service.IxtetroService");
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name,
                chip);
        return chip;
    }

    /** A phone with the "dranobex" IR blaster (stubs/com/dranobex), the system service DranoBexController finds. */
    public static DranoBexBlaster dranobex(Application app) {
        DranoBexBlaster blaster = new DranoBexBlaster();
        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        context.setSystemService("dranobex", blaster);
        return blaster;
    }

    /** The build model of the KK phone, whose IR engine is SeldenoBiz. */
    public static final String KK_MODEL = "fs8002";

    /**
     * The KK phone's IR blaster, an ETEK ET4003 chip (stubs/com/etek/ircore): the KK engine's IrSender
     * sends through it, and the returned record holds each frame as "frequency:pattern".
     */
    public static List<String> kkBlaster() {
        RemoteUtils.icType = 1;
        RemoteCore.SENT.clear();
        return RemoteCore.SENT;
    }

    /** The KK data-server app (stubs/com/letv/remotecontrol/kkserversdk), holding the app's own data.db. */
    public static KKService kkDataServer(Application app) {
        try (InputStream in = app.getAssets().open("data.db")) {
            ByteArrayOutputStream database = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                database.write(buffer, 0, n);
            }
            KKService service = new KKService(1, database.toByteArray());
            ComponentName name = new ComponentName(KKService.PACKAGE, KKService.PACKAGE + ".KKService");
            Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name),
                    name, service);
            return service;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static ReportService agnes;
    private static Application agnesOf;

    /** The analytics report service of com.letv.agnes, bound by the tracker: stubs/com/letv/agnes. */
    public static ReportService agnes() {
        // one per application: RMApplication binds it at its start (HostApplication wires it first)
        if (agnesOf == RuntimeEnvironment.getApplication()) {
            return agnes;
        }
        ReportService service = new ReportService();
        agnes = service;
        agnesOf = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ReportService.ACTION).setPackage(ReportService.PACKAGE),
                new ComponentName(ReportService.PACKAGE, ReportService.class.getName()), service);
        return service;
    }

    /** The phone is on the Wi-Fi network of the TVs (the panels look for TVs only over Wi-Fi). */
    public static void wifi(Application app) {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * The phone is in Shanghai: its GPS reports the place (to a waiting request too), and
     * its geocoder (ShadowHostGeocoder) gives the place's address, in the province 上海市.
     */
    public static Location location(Application app) {
        Address address = new Address(Locale.CHINA);
        address.setLatitude(31.23);
        address.setLongitude(121.47);
        address.setAdminArea("上海市");
        ShadowHostGeocoder.place = address;
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(address.getLatitude());
        location.setLongitude(address.getLongitude());
        location.setTime(System.currentTimeMillis());
        Shadows.shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        return location;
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
    /** The phone's IMEI; the push system names the phone "--" and its IMEI. */
    public static final String IMEI = "860000000000001";
    public static final String PUSH_APP = "com.stv.stvpush";

    /** The push app installed on this phone, holding the permission its broadcasts are received with. */
    private static void installPushApp(Application app) {
        Shadows.shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
        Shadows.shadowOf(app).grantPermissions(ForwardIo.PUSH_PERMISSION);
        PackageInfo push = new PackageInfo();
        push.packageName = PUSH_APP;
        push.applicationInfo = new ApplicationInfo();
        push.applicationInfo.packageName = PUSH_APP;
        Shadows.shadowOf(app.getPackageManager()).installPackage(push);
    }

    /** The push app's push (stubs/com/stv/stvpush/StvPush): registration and messages; PushService runs them. */
    public static StvPush push(Application app) {
        installPushApp(app);
        StvPush push = new StvPush(app);
        serve("com.stv.stvpush.service.StvPushService", push::handle);
        return push;
    }

    /** The push app's forward-IO on this phone (stubs/com/stv/stvpush/ForwardIo); it hands frames to LetvIoIntentService. */
    public static ForwardIo forwardIo(Application app) {
        installPushApp(app);
        ForwardIo io = new ForwardIo(app, "--" + IMEI);
        serve("com.stv.stvpush.service.StvPushService", io::handle);
        return io;
    }

    /** The group chat server (stubs/com/letv/groupchat), a service of the push app's forward-IO. */
    public static ChatServer chatServer(ForwardIo io) {
        ChatServer server = new ChatServer();
        io.addService(GroupChatServer.SERVICE_ID, server);
        return server;
    }

    private static VideoApiServer videoApi;

    /**
     * The video servers (stubs/com/letv/api) on 127.0.0.1: the video API at AppConstant.API_BASE_URL
     * (property RemoteControl.Api.Url) and the fixed hosts of the video code (RemoteControl.Video.Hosts).
     */
    public static VideoApiServer videoApi() {
        if (videoApi != null) {
            videoApi.stop();
        }
        try {
            videoApi = new VideoApiServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ShadowSystemProperties.override("RemoteControl.Api.Url", videoApi.url());
        ShadowSystemProperties.override("RemoteControl.Video.Hosts", videoApi.url());
        ShadowSystemProperties.override(LeRecommendViewGroup.RECOMMEND_URL, videoApi.url());
        AppConstant.API_BASE_URL = videoApi.url();
        return videoApi;
    }


    private static SsoServer sso;

    /** The SSO server (stubs/com/letv/sso) on 127.0.0.1, named by the property RemoteControl.SSO.Host. */
    public static SsoServer sso() {
        if (sso != null) {
            sso.stop();
        }
        try {
            sso = new SsoServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ShadowSystemProperties.override(UserInfoServer.SSO_HOST, sso.getHost());
        // the account app that signs in against it: an addAccount of type com.letv waits for signIn
        Shadows.shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAuthenticator("com.letv");
        return sso;
    }

    /**
     * The user signs in through the account app: a com.letv account whose tokenTypeLetv token is
     * the SSO server's ticket; an addAccount the app is waiting on ends with it.
     */
    public static Account signIn(String name) {
        Application app = RuntimeEnvironment.getApplication();
        Account account = new Account(name, "com.letv");
        AccountManager accounts = AccountManager.get(app);
        Shadows.shadowOf(accounts).addAccount(account);
        accounts.setAuthToken(account, "tokenTypeLetv", sso.signIn(name, ""));
        return account;
    }

    /** Stand-ins of outside services by the class name the app starts; the app's own services that run, by class name. */
    private static final Map<String, List<Predicate<Intent>>> SERVICES = new ConcurrentHashMap<>();
    private static final Map<String, Service> RUNNING = new ConcurrentHashMap<>();
    /** The id of each running service's last start, which its stopSelf(id) must name to stop it. */
    private static final Map<Service, Integer> LAST_START = new ConcurrentHashMap<>();
    private static Application served;
    private static int startId;

    /** The services of an earlier test's application are gone with it. */
    private static synchronized void forApplication() {
        if (served != RuntimeEnvironment.getApplication()) {
            SERVICES.clear();
            RUNNING.clear();
            LAST_START.clear();
            served = RuntimeEnvironment.getApplication();
        }
    }

    /** service takes the intents that the app starts the named service with, or leaves them (false). */
    public static void serve(String className, Predicate<Intent> service) {
        forApplication();
        SERVICES.computeIfAbsent(className, name -> new CopyOnWriteArrayList<>()).add(service);
    }

    /**
     * Called by ShadowHostContext for each service the app starts: an outside app's service goes to its
     * stand-in; one of the app's own manifest runs as the system runs it (Robolectric only records a
     * start): on the main thread once the caller's turn there is over, created at its first start, or
     * the first after it stopped, then started.
     */
    static void startService(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return;
        }
        forApplication();
        for (Predicate<Intent> service : SERVICES.getOrDefault(component.getClassName(), List.of())) {
            if (service.test(intent)) {
                return;
            }
        }
        if (ownService(component)) {
            new Handler(Looper.getMainLooper()).post(() -> run(component.getClassName(), intent));
        }
    }

    @SuppressWarnings("unchecked")
    private static void run(String className, Intent intent) {
        Service service;
        boolean created = false;
        int id;
        synchronized (RUNNING) {
            service = RUNNING.get(className);
            if (service == null) {
                try {
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(className), intent).get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                RUNNING.put(className, service);
                created = true;
            }
            id = ++startId;
            LAST_START.put(service, id);
        }
        // straight to the service: its controller would run the main looper inside this task
        if (created) {
            service.onCreate();
        }
        service.onStartCommand(intent, 0, id);
    }

    private static boolean ownService(ComponentName component) {
        try {
            return component.getPackageName().equals(served.getPackageName())
                    && served.getPackageManager().getServiceInfo(component, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Called by ShadowHostContext for each service the app stops: one that runs is destroyed, in turn with its starts. */
    static void stopService(Intent intent) {
        forApplication();
        if (intent.getComponent() != null && ownService(intent.getComponent())) {
            new Handler(Looper.getMainLooper()).post(() -> {
                Service service = RUNNING.get(intent.getComponent().getClassName());
                if (service != null) {
                    stopSelf(service, -1);
                }
            });
        }
    }

    /**
     * Called by ShadowHostService when a service stops itself (startId -1: whatever its last start),
     * and by stopService: it is destroyed on the main thread, as the system destroys it.
     */
    static boolean stopSelf(Service service, int startId) {
        synchronized (RUNNING) {
            Integer last = LAST_START.get(service);
            if (last == null || startId >= 0 && startId != last) {
                return false;
            }
            RUNNING.values().remove(service);
            LAST_START.remove(service);
        }
        new Handler(Looper.getMainLooper()).post(service::onDestroy);
        return true;
    }

    /** The process ends (HostApplication.onTerminate): the app's services that run end with it. */
    static void endServices() {
        for (Service service : RUNNING.values()) {
            service.onDestroy();
        }
        RUNNING.clear();
        LAST_START.clear();
    }

    /** The speech SDK's cloud service (stubs/com/synenix/cloud) on 127.0.0.1, as assets/LeleAccount.txt names it. */
    public static void speechServer() {
        try {
            SpeechServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The voice-assistant app's external-call service, found by its action and bound by ControlHubActivity. */
    public static VoiceAssistantService voiceAssistant(Application app) {
        VoiceAssistantService service = new VoiceAssistantService();
        String action = "com.letv.voiceassistant.externalcall.service";
        ComponentName name = new ComponentName("com.letv.android.voiceassistant", VoiceAssistantService.class.getName());
        Shadows.shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForService(name, new IntentFilter(action));
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setComponent(name), name, service);
        return service;
    }
}
