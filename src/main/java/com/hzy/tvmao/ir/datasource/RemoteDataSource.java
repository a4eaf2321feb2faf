/*
 * Abstract set of remote-control data queries with one lazily created, process-wide instance.
 * createInstance always builds an OfflineDataSource, so every instance from getInstance is offline
 * and isOnline returns false for it.
 */
package com.hzy.tvmao.ir.datasource;

import com.hzy.tvmao.model.legacy.api.ApiResponse;
import com.hzy.tvmao.utils.LogUtil;
import com.seldeno.app.data.BrandList;
import com.seldeno.app.data.IrDataList;
import com.seldeno.app.data.RcTestRemoteKeyList;
import com.seldeno.app.data.RemoteList;
import com.seldeno.app.data.SpList;
import com.seldeno.app.data.StbList;

public abstract class RemoteDataSource {

    private static RemoteDataSource instance;

    /**
     * Creates the instance on first call and logs the current mode on every call.
     */
    public static RemoteDataSource getInstance() {
        if (null == instance) {
            createInstance();
        }
        LogUtil.d("---------> " + (isOnline() ? "Online Mode" : " Offline Mode"));
        return instance;
    }

    private static void createInstance() {
        instance = new OfflineDataSource();
    }

    /**
     * Also false before any instance exists, since a null reference fails instanceof.
     */
    public static boolean isOnline() {
        return instance instanceof OnlineDataSource;
    }

    public abstract ApiResponse<BrandList> getBrands(int categoryId);

    /**
     * Arguments are positional. OfflineDataSource treats the last two as spId and areaId, and
     * OnlineDataSource treats them as page and pageSize.
     */
    public abstract ApiResponse<RemoteList> getRemotes(int categoryId, int brandId, int page, int pageSize);

    public abstract ApiResponse<IrDataList> getIrData(String remoteId);

    public abstract ApiResponse<Integer> getAddressId(String province_id, String city_id, String district_id);

    public abstract ApiResponse<RcTestRemoteKeyList> getTestKeys(String deviceTypeId, String brandId, String remote, String keyname, String keyvalue, String reviseKeyName, int provinceId, int cityId);

    /**
     * Implementations treat this argument as a region.
     */
    public abstract ApiResponse<SpList> getSps(int page);


    public abstract ApiResponse<RemoteList> getDvbsRemotes();

    public abstract ApiResponse<StbList> getStbs(int providerId);

}
