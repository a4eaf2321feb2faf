package com.letv.android.remotecontrol.transaction;

import com.letv.android.remotecontrol.activity.base.LetvBaseFragment;

/**
 * 处理 Back 键 交给 fragment 处理
 *
 */
public interface BackHandledInterface {
    /**
     * The host gets the fragment that should receive Back key presses.
     */
    public abstract void setSelectedFragment(LetvBaseFragment selectedFragment);
}
