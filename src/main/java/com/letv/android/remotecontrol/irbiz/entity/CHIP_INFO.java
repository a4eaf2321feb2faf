package com.letv.android.remotecontrol.irbiz.entity;

/**
 * IR chip vendor; PlatformParams.isUEI and isTia switch on this value.
 */
public enum CHIP_INFO {
    UEI, // UEI
    IXTETRO, //ixtetro
    EMPTY, //空实现
    GOOGLE, //google
    SOLTARIO, //酷控
}
