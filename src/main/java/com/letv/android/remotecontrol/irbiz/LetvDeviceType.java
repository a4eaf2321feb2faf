/*
 * Enumerates device categories, each with an index and a display name. LETV and ALLUSE use index 0
 * and all others 1, while icon is never assigned and stays 0.
 */
package com.letv.android.remotecontrol.irbiz;

public enum LetvDeviceType{
	LETV(0,"LeTV"),TV(1,"TV"),
	AIR(1,"AIR"),STB(1,"STB"),
	AUDIO(1,"Receiver, Misc Audio"),DVD(1,"DVD"),
	ALLUSE(0,"alluse"),SMARTBOX(1,"smartbox"),PROJECTOR(1,"projector"),AMPLIFIER(1,"amplifier"),
        IPTV(1,"Cable, IPTV"),SOUNDBAR(1,"Sound bar");

    public String name;
    public int index,icon;
    LetvDeviceType(int index, String name){
        this.index=index;
        this.name=name;
    }

}
