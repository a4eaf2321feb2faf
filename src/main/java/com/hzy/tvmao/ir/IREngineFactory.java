/*
 * Creates an IrTransmitter by reflection from a class that has a public no-argument constructor.
 */
package com.hzy.tvmao.ir;

import com.hzy.tvmao.ir.driver.IrTransmitter;
import com.hzy.tvmao.utils.LogUtil;

public class IREngineFactory {

    public static IrTransmitter createService(Class<? extends IrTransmitter> clazz) {
        IrTransmitter service = null;
        try {
            service = clazz.newInstance();
            LogUtil.i(service.getName() + " ir service found");
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.i("IREngineFactory Throwable e.toString=" + e.toString());
            service = null;
        }

        return service;
    }
}
