/*
 * Fetches the brand list for a given stb_bid on a background AsyncTask2 and hands it to the
 * Callback under the brandListControlName key.
 */
package com.hzy.tvmao.async;

import com.hzy.tvmao.async.result.ModelBean;
import com.hzy.tvmao.ir.datasource.RemoteDataSource;
import com.hzy.tvmao.model.legacy.api.ApiResponse;
import com.seldeno.app.data.BrandList;

public class BrandControl extends ApiCallbacks {
    public static String brandListControlName = "BrandListControl";
    public static String searchListControlName = "SearchListControl";

    public void loadBrands(final int stb_bid, Callback callback) {
        BrandControl.AsyncTask2 async = new BrandControl.AsyncTask2(callback, brandListControlName) {
            @Override
            protected ModelBean doInBackground() {
                ModelBean bean = null;
                // Any failure in the request or the cast, including null data, makes the result a
                // null bean rather than an error code; success always carries code 1 and an empty
                // message.
                try {

                    ApiResponse apiResponse = RemoteDataSource.getInstance().getBrands(stb_bid);
                    BrandList brandList = (BrandList) apiResponse.data;
                    bean = new ModelBean(1, "", brandList.brandList);
                } catch (Exception e) {
                    bean = null;
                }
                return bean;
            }
        };
        async.execute();
    }
}
