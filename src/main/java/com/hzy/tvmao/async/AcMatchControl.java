/*
 * Loads remote data in two chained requests on a background AsyncTask2: first the remote ids
 * matching a set-top brand, remote and region, then the IR data for all those ids in one call. The
 * ModelBean result goes to the Callback under the same key as taskKeyGetAcRemotes.
 */
package com.hzy.tvmao.async;

import com.hzy.tvmao.async.result.ModelBean;
import com.hzy.tvmao.ir.datasource.RemoteDataSource;
import com.hzy.tvmao.model.legacy.api.ApiResponse;
import com.seldeno.app.data.RemoteList;

public class AcMatchControl extends ApiCallbacks {
    public final String controlName = "ACMatchCodeControl";
    public final String taskKeyGetAcRemotes = "TASKKEY_GETACREMOTES";
    public final String taskKeyGetAcIrDataList = "TASKKEY_GETACIRDATALIST";

    public void loadAcRemotes(int stb_bid, int stb_rcid, int province, int city, Callback callback) {
        AsyncTask2 async = new AsyncTask2(callback, "TASKKEY_GETACREMOTES") {
            @Override
            protected ModelBean doInBackground() {
                ApiResponse apiResponse = RemoteDataSource.getInstance().getRemotes(stb_bid, stb_rcid, province, city);
                // Default result with code 0, a failure message and no data, returned when the
                // first request fails or yields no ids.
                ModelBean bean = new ModelBean(0, "数据获取失败", null);
                if (apiResponse.isSuccess()) {
                    RemoteList remoteData = (RemoteList) apiResponse.data;
                    // The size check keeps substring from running on an empty buffer, where
                    // lastIndexOf gives -1.
                    if (remoteData.rids.size() > 0) {
                        // comma-separated list of remote ids
                        StringBuffer bf = new StringBuffer();
                        for (Integer rid : remoteData.rids) {
                            bf.append(rid.intValue()).append(",");
                        }
                        // Drops the trailing comma: ids 3 and 7 build "3,7," and become "3,7".
                        String rids = bf.substring(0, bf.lastIndexOf(","));
                        apiResponse = RemoteDataSource.getInstance().getIrData(rids);
                        bean.setRespCode(apiResponse.code);
                        bean.setRespMsg(apiResponse.msg);
                        bean.setData(apiResponse.data);
                        return bean;
                    }
                }
                return bean;
            }
        };
        async.execute();
    }

}
