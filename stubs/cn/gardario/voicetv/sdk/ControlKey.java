package cn.gardario.voicetv.sdk;

/** Stand-in for the TV voice SDK's key type (see MobileControl); this build sends no keys. */
public class ControlKey {
}
