package com.hzy.tvmao.async;

import com.hzy.tvmao.async.result.ModelBean;
import com.hzy.tvmao.ir.datasource.RemoteDataSource;

/**
 * Requests for remotes, their IR data and key tests, answered by the data source.
 */
public class RemoteApi extends ApiCallbacks {

    /** IR data of the remotes in rids (comma-separated); data is an IrDataList. */
    public void fetchIrData(final String rids, Callback callback) {
        new AsyncTask2(callback, "fetchIrData") {
            @Override
            protected ModelBean doInBackground() {
                return new ModelBean(RemoteDataSource.getInstance().getIrData(rids));
            }
        }.execute();
    }

    /**
     * The next round of a key test; data is an RcTestRemoteKeyList. flag is "0" until a key has
     * worked; restRids are the candidates left, funcIds the functions that worked, allRids every
     * remote of the test.
     */
    public void fetchTestKeys(final String brandId, final String deviceType, final String flag, final String restRids,
            final String funcIds, final String allRids, final int areaId, final int spId, Callback callback) {
        new AsyncTask2(callback, "fetchTestKeys") {
            @Override
            protected ModelBean doInBackground() {
                return new ModelBean(RemoteDataSource.getInstance().getTestKeys(brandId, deviceType, flag, restRids,
                        funcIds, allRids, areaId, spId));
            }
        }.execute();
    }

    /** Remote ids of a brand (spId and areaId 0) or of a provider in an area; data is a RemoteList. */
    public void fetchRemoteList(final int deviceType, final int brandId, final int spId, final int areaId,
            Callback callback) {
        new AsyncTask2(callback, "fetchRemoteList") {
            @Override
            protected ModelBean doInBackground() {
                return new ModelBean(RemoteDataSource.getInstance().getRemotes(deviceType, brandId, spId, areaId));
            }
        }.execute();
    }
}
