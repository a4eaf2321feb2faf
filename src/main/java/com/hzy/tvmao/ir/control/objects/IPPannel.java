package com.hzy.tvmao.ir.control.objects;

/**
 * A panel that reaches its device over the network: all it holds is the device's ip and mac.
 */
public class IPPannel extends Pannel {

    private static final long serialVersionUID = 4339614766112286217L;

    public IPPannel() {
        setPannelType(Type.IP);
    }

    /** Nothing to load: the address is in the panel row itself. */
    @Override
    public void init() {
    }
}
