/*
 * Picks one infrared transmitter driver for the device when constructed, then sends IR signals
 * through it on a single background thread. Callers enqueue either a numeric code string or a
 * ready pulse pattern. A queue holding at most five pending commands feeds the worker, which turns
 * codes into int patterns and calls transmit on the shared static instance. transmit hands the
 * pattern to the engine, sleeps for the rest of the signal plus the requested delay so the next
 * command starts after it, and posts IR_SENT. The queue is the only state shared between caller
 * threads and the worker, guarded by its own monitor.
 */
package com.hzy.tvmao.ir;

import android.os.Build;
import android.text.TextUtils;

import com.hzy.tvmao.AppInfo2;
import com.hzy.tvmao.core.notification.NotificationCenter;
import com.hzy.tvmao.core.notification.NotificationType;
import com.hzy.tvmao.async.IrDebugControl;
import com.hzy.tvmao.ir.driver.AbovIrTransmitter;
import com.hzy.tvmao.ir.driver.Et4003Transmitter;
import com.hzy.tvmao.ir.driver.Et4007Transmitter;
import com.hzy.tvmao.ir.driver.GioneeIrF301Transmitter;
import com.hzy.tvmao.ir.driver.GioneeIrF303Transmitter;
import com.hzy.tvmao.ir.driver.HonorIrTransmitter;
import com.hzy.tvmao.ir.driver.HtcIrTransmitter;
import com.hzy.tvmao.ir.driver.IrTransmitter;
import com.hzy.tvmao.ir.driver.KitkatIrTransmitter;
import com.hzy.tvmao.ir.driver.KitkatPulseIrTransmitter;
import com.hzy.tvmao.ir.driver.LetvIrTransmitter;
import com.hzy.tvmao.ir.driver.LgeIrTransmitter;
import com.hzy.tvmao.ir.driver.OppoIrSender;
import com.hzy.tvmao.ir.driver.SamsungIrSender;
import com.hzy.tvmao.ir.driver.ZteIrSender;
import com.hzy.tvmao.utils.LogUtil;
import com.hzy.tvmao.utils.StringUtil;
import com.hzy.tvmao.utils.VibratorUtil;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Ir send worker
 */
public class IrSender {

    /**
     * Chosen once by initEngine; when it stays null, every transmit logs the pattern and returns
     * false.
     */
    private IrTransmitter engine;

    private final SendWorker sender;

    /**
     * Built at class initialization; workers of any IrSender send through this instance's engine.
     */
    private static final IrSender instance = new IrSender();

    public static IrSender getInstance() {
        return instance;
    }

    public IrSender() {
        initEngine();
        sender = new SendWorker();
        sender.startThread();
    }

    public String getEngineName() {
        return engine == null ? "Not Found" : engine.getName();
    }

    /**
     * Each step runs only while engine is still null. Brand-specific drivers are tried first, then
     * the Et4003, Et4007 and Abov chips, then the KitKat default.
     */
    private void initEngine() {
        if (null == engine && Build.MANUFACTURER.equalsIgnoreCase("HTC")) {
            engine = IREngineFactory.createService(HtcIrTransmitter.class);
        }

        // A model containing F301 tries only the F301 driver, and F303 tries only F303; any other
        // Gionee model tries F303, then F301.
        if (null == engine && Build.MANUFACTURER.equalsIgnoreCase("gionee")) {
            if (null == engine && Build.MODEL.contains("F301")) {
                engine = IREngineFactory.createService(GioneeIrF301Transmitter.class);
            } else if (null == engine && Build.MODEL.contains("F303")) {
                engine = IREngineFactory.createService(GioneeIrF303Transmitter.class);
            } else {
                if (null == engine) {
                    engine = IREngineFactory.createService(GioneeIrF303Transmitter.class);
                }
                if (null == engine) {
                    engine = IREngineFactory.createService(GioneeIrF301Transmitter.class);
                }
            }
        }

        // The pulse fallback is skipped on Lollipop and later, and on models containing SM-N910 or
        // I9500.
        if (null == engine && Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            engine = IREngineFactory.createService(SamsungIrSender.class);
            if (engine == null) {
                if (AppInfo2.sdkVersion < Build.VERSION_CODES.LOLLIPOP && !AppInfo2.model.contains("SM-N910") && !AppInfo2.model.contains("I9500")) {
                    engine = IREngineFactory.createService(KitkatPulseIrTransmitter.class);
                }
            }
        }

        if (null == engine && Build.MANUFACTURER.equalsIgnoreCase("ZTE")) {
            LogUtil.i("ZTE in");
            // Other ZTE models get no brand driver here and fall through to the generic chips.
            if (Build.MODEL.contains("ZTE S2") || Build.MODEL.contains("ZTE G720")) {
                engine = IREngineFactory.createService(KitkatPulseIrTransmitter.class);
            }
        }

        if (null == engine && Build.MANUFACTURER.equalsIgnoreCase("nubia")) {
            LogUtil.i("nubia in");
            engine = IREngineFactory.createService(ZteIrSender.class);
        }

        if (null == engine && Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
            LogUtil.i("oppo in");
            engine = IREngineFactory.createService(OppoIrSender.class);
        }

        if (null == engine && Build.MANUFACTURER.equalsIgnoreCase("LGE")) {
            LogUtil.i("LGE in");
            engine = IREngineFactory.createService(LgeIrTransmitter.class);
        }

        if (null == engine && Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
            LogUtil.i("Huawei in");
            engine = IREngineFactory.createService(HonorIrTransmitter.class);
        }

        if (null == engine && Build.MANUFACTURER.equalsIgnoreCase("LeMobile")) {
            LogUtil.i("LetvIR in");
            engine = IREngineFactory.createService(LetvIrTransmitter.class);
        }

        if (null == engine) {
            LogUtil.i("Etek4003IR in");
            engine = IREngineFactory.createService(Et4003Transmitter.class);
        }

        if (null == engine) {
            LogUtil.i("Etek4007IR in");
            engine = IREngineFactory.createService(Et4007Transmitter.class);
        }

        if (null == engine) {
            engine = IREngineFactory.createService(AbovIrTransmitter.class);
            LogUtil.i("AbovIR in");
        }

        // Last resort, only on API 19 or newer; below that engine may stay null.
        if (null == engine && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            LogUtil.i("Default KitKat in");
            engine = IREngineFactory.createService(KitkatIrTransmitter.class);
        }

        // initialize runs here once and again before every transmit.
        if (engine != null) {
            engine.initialize();
        }
    }


    /**
     * The result says whether the command was queued, not whether it was sent.
     */
    public boolean sendCode(int carrierFrequency, String code) {
        return sendCodeDelayed(carrierFrequency, code, 0);
    }


    public boolean sendCodeDelayed(int carrierFrequency, String code, long delay) {
        return sender.enqueue(carrierFrequency, code, null, delay);
    }


    /**
     * The pattern is queued as given, with no code, so removeCode cannot drop it.
     */
    public boolean sendPattern(int carrierFrequency, int[] pattern, long delay) {
        return sender.enqueue(carrierFrequency, null, pattern, delay);
    }

    private boolean transmit(int carrierFrequency, int[] pattern, long delayMs) throws InterruptedException {
        if (AppInfo2.debugMode) {
            IrDebugControl.getInstance().sendIrDebugInfo(carrierFrequency + "", Arrays.toString(pattern));
        }
        // Vibrates even when no engine exists and false is returned.
        VibratorUtil.i().vibrate(VibratorUtil.HAPTIC_TIME);
        if (engine != null) {
            engine.initialize();
            // Sums the int pattern as longs so long signals cannot overflow.
            long microsTotal = 0;
            for (long p : pattern) {
                microsTotal += p;
            }
            long start = System.currentTimeMillis();
            engine.transmit(carrierFrequency, pattern);
            long timeEscaped = System.currentTimeMillis() - start;
            // pattern is in microseconds: wait out the rest of the signal plus the requested delay
            long needSleep = microsTotal / 1000 - timeEscaped + delayMs;
            if (needSleep > 0)
                Thread.sleep(needSleep);
            // Posted only after the sleep, so listeners hear of a send once its signal time has
            // passed.
            NotificationCenter.getInstance().send(NotificationType.IR_SENT);
            return true;
        } else {
            LogUtil.i("No IR Engine found , ir code is " + Arrays.toString(pattern));
            return false;
        }
    }

    /**
     * Owns the pending queue and the single thread that drains it in FIFO order.
     */
    private static class SendWorker implements Runnable {

        private final LinkedList<IrCommand> queue = new LinkedList<>();

        private boolean enqueue(int carrierFrequency, String code, int[] pattern, long delayMs) {
            // Rejects only when both are missing; a non-null pattern with an empty code is
            // accepted.
            if (TextUtils.isEmpty(code) && pattern == null) {
                LogUtil.e("pattern is null");
                return false;
            }

            IrCommand item = new IrCommand();
            item.frequency = carrierFrequency;
            item.code = code;
            item.delay = delayMs;
            item.pattern = pattern;

            synchronized (queue) {
                // Example: with five commands pending, a sixth drops the oldest, so bursts keep
                // only the latest five.
                if (queue.size() >= 5) {
                    queue.pollFirst();
                }
                queue.addLast(item);
                // Wakes the worker if it is waiting in run.
                queue.notify();
            }

            return true;
        }

        /**
         * remove by code
         */
        private boolean removeByCode(String code) {
            // Removes every pending command whose code equals the argument and returns true if any
            // went. A command already taken by the worker cannot be removed.
            boolean result = false;
            synchronized (queue) {
                Iterator<IrCommand> iterator = queue.iterator();
                while (iterator.hasNext()) {
                    IrCommand next = iterator.next();
                    if (next.code != null && next.code.equals(code)) {
                        result = true;
                        iterator.remove();
                    }
                }
            }
            return result;
        }
        /**
         * One flag for all codes, so alternation is shared between different "&" codes, not
         * tracked per code.
         */
        private boolean alternate = false;

        @Override
        public void run() {
            while (true) {
                try {
                    IrCommand item;
                    synchronized (queue) {
                        // Re-checks after each wake-up. The lock is released before transmitting,
                        // so enqueue never blocks on a send.
                        while ((item = queue.pollFirst()) == null) {
                            queue.wait();
                        }
                    }

                    int[] pattern = item.pattern;
                    // A pattern, when present, wins and the code is ignored.
                    if (pattern == null) {
                        String code = item.code;
                        // codes joined by "&" are sent alternately on each send
                        if (code.contains("&")) {
                            // Example: "A&B" sends A, then B on the next send of an "&" code.
                            // Parts past the second are ignored.
                            String[] split = code.split("&");
                            if (split.length > 1) {
                                if (alternate) {
                                    code = split[1];
                                    LogUtil.d(alternate + split[1]);
                                    alternate = false;
                                } else {
                                    code = split[0];
                                    LogUtil.d(alternate + split[0]);
                                    alternate = true;
                                }
                            }
                        }
                        pattern = StringUtil.parseIntArray(code);
                    }
                    // Calls the static instance, not necessarily the IrSender whose worker this
                    // is.
                    instance.transmit(item.frequency, pattern, item.delay);
                } catch (InterruptedException e) {
                    // An interrupt, usually from the sleep in transmit, ends the thread for good;
                    // later commands are queued but never sent.
                    LogUtil.w("interrupted!", e);
                    return;
                } catch (Exception e) {
                    // Any other failure, such as a code that does not parse, skips that command
                    // and keeps the loop going.
                    LogUtil.w("send ir error,", e);
                }
            }
        }

        private Thread thread;

        /**
         * Synchronized with a null check so at most one thread is started. Daemon, so it does not
         * keep the process alive.
         */
        private synchronized void startThread() {
            if (thread == null) {
                thread = new Thread(this, "ir-sender");
                thread.setDaemon(true);
                thread.start();
            }
        }
    }

    /**
     * Holds either a code string or a pattern; delay is in milliseconds and is added after the
     * signal.
     */
    private static class IrCommand {
        int frequency;
        String code;
        long delay;
        int[] pattern;
    }

    public boolean removeCode(String code){
        return sender.removeByCode(code);
    }

}
