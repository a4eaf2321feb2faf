/*
 * Sends IR through the "irda" system service by calling its write_irsend(String) method via
 * reflection. The constructor looks up both the service and the method. It throws
 * NoClassDefFoundError or NoSuchMethodException when one of them is missing, so initialize has
 * nothing left to do.
 */
package com.hzy.tvmao.ir.driver;

import android.content.Context;

import com.hzy.tvmao.utils.LogUtil;
import com.seldeno.sdk.KKSDK;

import java.lang.reflect.Method;

public class SamsungIrSender implements IrTransmitter {
    private Object service = null;
    private Method writeMethod = null;

    public SamsungIrSender() throws NoClassDefFoundError, NoSuchMethodException {
        final Context context = KKSDK.getContext();
        service = context.getSystemService("irda");

        if (service == null) {
            throw new NoClassDefFoundError();
        }

        if (service != null) {
            writeMethod = service.getClass().getMethod("write_irsend", String.class);
        }
    }

    @Override
    public void initialize() {
        // Already initialized when constructing the sender
    }

    @Override
    public void transmit(int carrierFreq, int[] pattern) {
        // Carrier period in microseconds. Each pattern entry is divided by it and truncated to a
        // carrier cycle count. At 40000 Hz the period is 25, so 9000 becomes 360 and the string
        // starts "40000,360,", with a comma after every value, including the last.
        final double timeDuration = 1000000.0d / (double) carrierFreq;
        final StringBuilder irString = new StringBuilder(128);

        irString.append(carrierFreq).append(",");

        for (final int i : pattern) {
            irString.append((int) ((double) i / timeDuration)).append(',');
        }

        try {
            LogUtil.i("sending IR :" + irString.toString());
            // Reflection and service errors are logged rather than thrown, so the caller gets no
            // signal that sending failed.
            writeMethod.invoke(service, irString.toString());
        } catch (Exception e) {
            LogUtil.i("SamsungIR" + e.toString());
        }
    }

    @Override
    public String getName() {
        return "SamsungIR";
    }
}
