package com.letv.android.remotecontrol.host;

import android.os.AsyncTask;

import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotecontrol.utils.CDEUtil;

import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Executor;

/**
 * The application as the host runs it: RMApplication itself, but the process end that
 * RMApplication.exit closes with (System.exit) ends only the run of exit, not the host's JVM.
 * Robolectric ends every test with onTerminate, and the home screen's onDestroy calls exit too.
 */
public class HostApplication extends RMApplication {
    /** The status of the last System.exit the app asked for, or null. */
    public static Integer exitStatus;

    /**
     * RMApplication starts its work (network watcher, SSID, IR engine) on a thread of its own; the
     * host lets it finish, so that a test or the start command meets the app as it is once started.
     */
    @Override
    public void onCreate() {
        // what the app reaches at its start: the phone it runs on and the report service
        AppHost.phone(chip(), model());
        AppHost.platformPermissions(this);
        AppHost.agnes();
        exitStatus = null;
        // a new process: its AsyncTasks don't wait behind those of the one before (the floating
        // remote's fade, say)
        ReflectionHelpers.callStaticMethod(AsyncTask.class, "setDefaultExecutor", ReflectionHelpers.ClassParameter
                .from(Executor.class, ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(
                        getClassLoader(), "android.os.AsyncTask$SerialExecutor"))));
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        super.onCreate();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                try {
                    thread.join(10000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    @Override
    public void onTerminate() {
        // unless the app has ended itself already (RMApplication.exit), it ends now
        if (exitStatus == null) {
            runTrappingExit(new Runnable() {
                @Override
                public void run() {
                    HostApplication.super.onTerminate();
                }
            });
        }
        // The process would end here and take with it the app's services, the TV link (exit
        // unregisters the TV callbacks after unbinding, which makes the link anew) and the CDE
        // service the home ran.
        AppHost.endServices();
        TVConnectionManager.getInstance(this).unBindService();
        CDEUtil.getInstance().stopCDE();
    }

    /** The phone's IR chip: the start command's -Dchip, none in tests but those of the phones below. */
    protected String chip() {
        return System.getProperty("chip", "");
    }

    /** The phone's build model: the start command's -Dmodel, Robolectric's own (null) if none. */
    protected String model() {
        return emptyToNull(System.getProperty("model"));
    }

    /** A phone of the maker with the UEI chip, for tests: @Config(application = HostApplication.Uei.class). */
    public static class Uei extends HostApplication {
        @Override
        protected String chip() {
            return "MAXIM 616";
        }
    }

    /** A phone of the maker with the IXTETRO chip, for tests: @Config(application = HostApplication.Ixtetro.class). */
    public static class Ixtetro extends HostApplication {
        @Override
        protected String chip() {
            return "IXTETRO";
        }
    }

    private static String emptyToNull(String value) {
        return value == null || value.isEmpty() ? null : value;
    }

    /** Runs code of the app that may end the process: System.exit then ends only the code. */
    @SuppressWarnings("removal")
    public static void runTrappingExit(Runnable code) {
        exitStatus = null;
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exitStatus = status;
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkPermission(java.security.Permission perm, Object context) {
            }
        });
        try {
            code.run();
        } catch (SecurityException e) {
            if (exitStatus == null) {
                throw e;
            }
        } finally {
            System.setSecurityManager(before);
        }
    }
}
