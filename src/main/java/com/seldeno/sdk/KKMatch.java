/*
 * Entry point for remote matching, shared as one instance returned by i(). Callers first fetch
 * lists: getSPList resolves an area id, stores it, and returns that area's providers;
 * getCommonBrands and getIPTVBrandList return brands. A match call then records the brand and
 * device type, builds a MatchFlow (ACFlow for air conditioners, DeviceFlow with the stored area id
 * otherwise) and keeps it in flow. testKey, reportTestResult and addMatchingRemote forward to that
 * flow, so one of the match methods must run before them.
 */
package com.seldeno.sdk;

import com.hzy.tvmao.async.ApiCallbacks;
import com.hzy.tvmao.async.BrandControl;
import com.hzy.tvmao.async.StbRequester;
import com.hzy.tvmao.async.result.ModelBean;
import com.hzy.tvmao.ir.control.objects.Device;
import com.seldeno.app.data.BrandList;
import com.seldeno.app.data.SpList;
import com.seldeno.app.data.StbList;
import com.seldeno.sdk.flow.ACFlow;
import com.seldeno.sdk.flow.DeviceFlow;
import com.seldeno.sdk.flow.MatchFlow;
import com.seldeno.sdk.match.IMatchResultCallBack;

import java.util.List;

public class KKMatch implements MatchFlow {

    /**
     * Written only by getSPList; until then DeviceFlow instances are built with Integer.MIN_VALUE.
     */
    private int areaId = Integer.MIN_VALUE;

    /**
     * Integer.MIN_VALUE means no match has started; both match methods overwrite it.
     */
    private int brandType = Integer.MIN_VALUE;

    /**
     * Integer.MIN_VALUE means unset; the provider match stores -1 when no brand is given, and
     * isBrandIdValid counts -1 as valid.
     */
    private int brandId = Integer.MIN_VALUE;

    /**
     * Flow of the latest match call; null until a match method runs.
     */
    MatchFlow                      flow;

    private static KKMatch instance = new KKMatch();

    private boolean isBrandIdValid() {
        return brandId != Integer.MIN_VALUE;
    }

    public int getBrandType() {
        return brandType;
    }

    public int getBrandId() {
        return brandId;
    }

    public static KKMatch i() {
        return instance;
    }

    /**
     * Releases the shared instance and requests a garbage collection; nothing recreates it, so i()
     * returns null afterwards.
     */
    public static void clearData() {
        instance = null;
        System.gc();
    }

    /**
     * @return 支持的设备类型
     */
    public static int[] getDeviceTypes() {
        // AC is routed to ACFlow by match; every other type goes to DeviceFlow.
        return new int[] { Device.STB, Device.TV, Device.AC, Device.AV,
                Device.BOX, Device.DVD, Device.FAN,
                Device.LIGHT, Device.SLR_CAMERA, Device.PROJECTOR };
    }

    /**
     * 先获取 areaId，再获取该地区的运营商列表，并在末尾追加卫星电视
     */
    public void getSPList(String countryCode, String code, String projectCode,
            final ISDKCallback<List<SpList.Sp>> callback) {
        // Two chained requests: the first yields the area id, and the second uses it to fetch
        // providers. Either failure reports SERVER_ERROR.
        StbRequester requester = new StbRequester();
        requester.loadSpList(countryCode, code, projectCode, new ApiCallbacks.Callback() {
            @Override
            public void onResult(ModelBean result) {

                if (result.isSuccess()) {
                    int areaid = (Integer) result.getData();
                    // Stored so that DeviceFlow instances built by later match calls use the same
                    // area.
                    KKMatch.this.areaId = areaid;
                    requester.loadSpListByAreaId(areaid, new ApiCallbacks.Callback() {
                        @Override
                        public void onResult(ModelBean result) {
                            if (result.isSuccess()) {
                                List<SpList.Sp> spList = ((SpList) result.getData()).spList;
                                // Appended after the server list, so it is always the last
                                // element, with the satellite type and id.
                                SpList.Sp specialSp = new SpList.Sp();
                                specialSp.type = Device.SP_TYPE_DVBS;
                                specialSp.spId = Device.SP_ID_DVBS;
                                specialSp.spName = "卫星电视";
                                // The satellite entry always follows the server's providers, even
                                // when the server list is empty.
                                spList.add(specialSp);
                                KKMatch.checkCallback(callback).onSuccess(spList);
                            } else {
                                KKMatch.checkCallback(callback).onFailure(ISDKCallback.SERVER_ERROR,
                                        result.getRespMsg());
                            }
                        }
                    });
                } else {
                    // Fixed message, because the provider list was never requested.
                    KKMatch.checkCallback(callback).onFailure(ISDKCallback.SERVER_ERROR,
                            "获取Areaid失败");
                }
            }
        });
    }

    /**
     * 获取运营商下的 IPTV 品牌列表
     */
    public void getIPTVBrandList(SpList.Sp sp, final ISDKCallback<List<StbList.Stb>> callback) {
        StbRequester requester = new StbRequester();
        // Brands are looked up by the provider's spId, and the result data is cast directly to a
        // list.
        requester.loadStbBrands(sp.spId, new ApiCallbacks.Callback() {
            @Override
            public void onResult(ModelBean result) {
                if (result.isSuccess()) {
                    List<StbList.Stb> stbList = (List<StbList.Stb>) result.getData();
                    KKMatch.checkCallback(callback).onSuccess(stbList);
                } else {
                    KKMatch.checkCallback(callback).onFailure(ISDKCallback.SERVER_ERROR,
                            "获取IPTV品牌列表失败");
                }
            }
        });
    }


    /**
     * 获取某类设备下的品牌列表<br>
     * 
     * @param deviceType 设备类型
     * @param callback 结果回调
     */
    public void getCommonBrands(int deviceType, final ISDKCallback<List<BrandList.Brand>> callback) {
        BrandControl brandControl = new BrandControl();
        // Failures report SERVER_ERROR with a fixed message instead of the server's.
        brandControl.loadBrands(deviceType, new ApiCallbacks.Callback() {
            @Override
            public void onResult(com.hzy.tvmao.async.result.ModelBean result) {
                if (result.isSuccess()) {
                    List<BrandList.Brand> brands = (List<BrandList.Brand>) result.getData();
                    KKMatch.checkCallback(callback).onSuccess(brands);
                } else {
                    KKMatch.checkCallback(callback).onFailure(ISDKCallback.SERVER_ERROR,
                            "获取品牌列表失败");
                }
            }
        });
    }

	@Override
	public void addMatchingRemote(String deviceName, ISDKCallback callback) {
		// Requires an earlier match call, which sets flow.
		flow.addMatchingRemote(deviceName, callback);
	}

    private static <T> ISDKCallback<T> checkCallback(final ISDKCallback<T> callback) {
        // Substitutes a no-op callback for null so the handlers can call it unconditionally;
        // results are then discarded.
        return callback == null ? new ISDKCallback<T>() {
            @Override
            public void onSuccess(T result) {

            }

            @Override
            public void onFailure(int status, String message) {

            }
        } : callback;
    }

	@Override
	public void match(BrandList.Brand brand, int deviceType, IMatchResultCallBack back) {
		this.brandId = brand.brandId;
		this.brandType = deviceType;
		// Example: Device.AC yields ACFlow; Device.TV yields DeviceFlow(areaId), whose area id is
		// Integer.MIN_VALUE if getSPList has not run.
		if (deviceType == Device.AC) {
			flow = new ACFlow();
		} else {
			flow = new DeviceFlow(areaId);
		}
		flow.match(brand, deviceType, back);
	}
	
	
	/**
	 * 
	 * @param sp  服务商
	 * @param stb 品牌
	 * @param back 匹配结果回调
	 */
    public void match(SpList.Sp sp, StbList.Stb stb, IMatchResultCallBack back) {
        // A null stb stores -1 as the brand id.
        if (stb != null)
            this.brandId = stb.bid;
        else
            this.brandId = -1;
        
        // The provider path always records device type STB.
        this.brandType = Device.STB;
        // The flow is kept in the field so that testKey, reportTestResult and addMatchingRemote
        // continue this provider match.
        DeviceFlow iptvFlow = new DeviceFlow(areaId);
        iptvFlow.logState();
        iptvFlow.matchBySp(sp, stb, back);
        flow = iptvFlow;
    }
	
	@Override
	public void testKey() {
		// Sends the current test key of the flow from the last match.
		flow.testKey();
	}

	@Override
	public void reportTestResult(boolean success, IMatchResultCallBack matchCallback) {
		// The flow decides whether to test another key or code set, or to finish.
		flow.reportTestResult(success, matchCallback);		
	}

}
