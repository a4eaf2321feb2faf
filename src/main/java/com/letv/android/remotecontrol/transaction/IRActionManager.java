package com.letv.android.remotecontrol.transaction;

/**
 * The IR command queue of the old UEI screens and the voice path: the UEI engine's queue, over the
 * same QuickSet binding (RMApplication's).
 */
public class IRActionManager extends com.elvora.biz.IRActionManager {
}
