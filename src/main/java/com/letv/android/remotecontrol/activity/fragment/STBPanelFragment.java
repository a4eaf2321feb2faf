/*
 * Set-top-box panel that reuses the TV panel's behaviour unchanged.
 */
package com.letv.android.remotecontrol.activity.fragment;

public class STBPanelFragment extends TVPanelFragment{
}
