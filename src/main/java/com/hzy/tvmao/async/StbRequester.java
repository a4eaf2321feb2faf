package com.hzy.tvmao.async;

import com.hzy.tvmao.async.result.ModelBean;
import com.hzy.tvmao.ir.datasource.RemoteDataSource;
import com.hzy.tvmao.model.legacy.api.ApiResponse;
import com.seldeno.app.data.StbList;

/**
 * Set-top box requests: the area of a place, its providers, a provider's box brands and the
 * satellite boxes' remotes. A request that finds nothing fails.
 */
public class StbRequester extends ApiCallbacks {

    /** Remote ids of satellite set-top boxes; data is a RemoteList. */
    public void request(Callback callback) {
        new AsyncTask2(callback, "dvbsRemotes") {
            @Override
            protected ModelBean doInBackground() {
                return found(RemoteDataSource.getInstance().getDvbsRemotes());
            }
        }.execute();
    }

    /** The area id of a province, city and district by name; data is an Integer. */
    public void loadSpList(final String province, final String city, final String district, Callback callback) {
        new AsyncTask2(callback, "areaId") {
            @Override
            protected ModelBean doInBackground() {
                ApiResponse<Integer> response = RemoteDataSource.getInstance().getAddressId(province, city, district);
                if (response.isSuccess() && response.data != null && response.data <= 0) {
                    return new ModelBean(0, "no area " + province + "," + city + "," + district, null);
                }
                return found(response);
            }
        }.execute();
    }

    /** The providers of an area; data is an SpList. */
    public void loadSpListByAreaId(final int areaId, Callback callback) {
        new AsyncTask2(callback, "spList") {
            @Override
            protected ModelBean doInBackground() {
                return found(RemoteDataSource.getInstance().getSps(areaId));
            }
        }.execute();
    }

    /** The box brands of an IPTV provider; data is a List of StbList.Stb. */
    public void loadStbBrands(final int spId, Callback callback) {
        new AsyncTask2(callback, "stbBrands") {
            @Override
            protected ModelBean doInBackground() {
                ModelBean bean = found(RemoteDataSource.getInstance().getStbs(spId));
                if (bean.isSuccess()) {
                    bean.setData(((StbList) bean.getData()).stbList);
                }
                return bean;
            }
        }.execute();
    }

    private static ModelBean found(ApiResponse<?> response) {
        ModelBean bean = new ModelBean(response);
        if (bean.isSuccess() && bean.getData() == null) {
            bean.setRespCode(0);
            bean.setRespMsg("nothing found");
        }
        return bean;
    }
}
