/*
 * Forwards each data-source query straight to the matching LegacyApi request and returns its
 * response unchanged. It keeps no state of its own. Only getBrands converts an argument, turning
 * the category id into a string.
 */
package com.hzy.tvmao.ir.datasource;

import com.hzy.tvmao.model.legacy.api.ApiResponse;
import com.hzy.tvmao.model.legacy.api.LegacyApi;
import com.seldeno.app.data.BrandList;
import com.seldeno.app.data.IrDataList;
import com.seldeno.app.data.RcTestRemoteKeyList;
import com.seldeno.app.data.RemoteList;
import com.seldeno.app.data.SpList;
import com.seldeno.app.data.StbList;

public class OnlineDataSource extends RemoteDataSource {

    @Override
    public ApiResponse<BrandList> getBrands(int categoryId) {
        return LegacyApi.requestBrandList(String.valueOf(categoryId));
    }

    @Override
    public ApiResponse<RemoteList> getRemotes(int category, int brandId, int page, int pageSize) {
        return LegacyApi.requestRemoteList(category, brandId, page, pageSize);
    }

    @Override
    public ApiResponse<IrDataList> getIrData(String remoteId) {
        return LegacyApi.requestIrData(remoteId);
    }

    @Override
    public ApiResponse<RcTestRemoteKeyList> getTestKeys(String deviceTypeId, String brandId, String remote, String keyname, String keyvalue, String brandname, int provinceId, int cityId) {

        return LegacyApi.requestTestKeys(deviceTypeId, brandId, remote, keyname, keyvalue, brandname, provinceId, cityId);
    }


    @Override
    public ApiResponse<Integer> getAddressId(String province_id, String city_id, String district_id) {
        return LegacyApi.requestAddressId(province_id, city_id, district_id);

    }

    @Override
    public ApiResponse<SpList> getSps(int region) {
        return LegacyApi.requestSpList(region);
    }

    @Override
    public ApiResponse<RemoteList> getDvbsRemotes() {
        return LegacyApi.requestDvbsRemoteList();
    }

    @Override
    public ApiResponse<StbList> getStbs(int providerId) {
        return LegacyApi.requestStbList(providerId);
    }
}
