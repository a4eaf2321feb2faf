/*
 * Defines a matching session: match starts it from a brand and device type, testKey and
 * reportTestResult step through test keys, and addMatchingRemote saves the matched remote as a
 * device.
 */
package com.seldeno.sdk.flow;

import com.hzy.tvmao.ir.control.objects.Device;
import com.seldeno.app.data.BrandList;
import com.seldeno.sdk.ISDKCallback;
import com.seldeno.sdk.match.IMatchResultCallBack;

public interface MatchFlow {

    void testKey();

    void reportTestResult(boolean match, IMatchResultCallBack iMatchResultCallBack);

    void addMatchingRemote(String deviceName, ISDKCallback<Device> iDevice);

    void match(BrandList.Brand brand, int deviceType, IMatchResultCallBack iMatchResultCallBack);
}
