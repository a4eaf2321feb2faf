/*
 * Declares an empty public class with no fields or methods.
 */
package com.letv.android.remotecontrol.activity.base;

public class FragmentFactory
{
}
