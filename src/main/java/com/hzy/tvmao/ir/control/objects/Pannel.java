/*
 * Base for the IR and IP panel types. It holds the ids a panel is looked up by (panel, lineup,
 * remote and device) plus ip and mac address fields. createPannel picks the subclass from a type
 * code, and each subclass loads its own data through init.
 */
package com.hzy.tvmao.ir.control.objects;

import java.io.Serializable;

public abstract class Pannel implements Serializable {

    private static final long serialVersionUID = -8484201854011394488L;

    private int pannelId;

    /**
     * Defaults to -1. setPannel copies it like any other value.
     */
    private int lineupId = -1;

	private int pannelType;

	private int remoteId;

	private int deviceId;

	private String ip;

    private String mac;

	public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    protected abstract void init();

	public int getPannelId() {
        return pannelId;
    }

    public void setPannelId(int pannelId) {
        this.pannelId = pannelId;
    }

    public int getLineupId() {
        return lineupId;
    }

    public void setLineupId(int lineupId) {
        this.lineupId = lineupId;
    }

    public int getPannelType() {
        return pannelType;
    }

    public void setPannelType(int pannelType) {
        this.pannelType = pannelType;
    }

    public int getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(int remoteId) {
        this.remoteId = remoteId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Copies the ids and the type code from another panel but leaves ip and mac unchanged.
     */
    protected void setPannel(Pannel pannel) {
		this.pannelId = pannel.pannelId;
		this.lineupId = pannel.lineupId;
		this.pannelType = pannel.pannelType;
		this.remoteId = pannel.remoteId;
		this.deviceId = pannel.deviceId;
	}

	/**
	 * Any code other than Type.IR yields an IPPannel, so an unknown value is treated as IP.
	 */
	public static Pannel createPannel(int pannelType) {
		if (pannelType == Type.IR) {
			return new IRPannel();
		} else{
            return new IPPannel();
        }
	}

	public static class Type {
		public static final int IR = 0;
		public static final int IP = 1;
	}

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
