/*
 * Answers every data-source query from a local database file, data.db, in the app files directory,
 * copying it from the assets on first use. Each method runs a servlet against the lazily opened
 * DbUtils handle and wraps the result with code 1. Any exception is printed and turned into an
 * error response with code 0, carrying a fixed message followed by the full stack trace.
 */
package com.hzy.tvmao.ir.datasource;

import android.util.Log;

import com.hzy.tvmao.model.legacy.api.ApiResponse;
import com.hzy.tvmao.utils.AssetsUtil;
import com.hzy.tvmao.utils.LogUtil;
import com.hzy.tvmao.utils.StringUtil;
import com.seldeno.app.data.BrandList;
import com.seldeno.app.data.IrDataList;
import com.seldeno.app.data.RcTestRemoteKeyList;
import com.seldeno.app.data.RemoteList;
import com.seldeno.app.data.SpList;
import com.seldeno.app.data.StbList;
import com.seldeno.app.service.AddressServlet;
import com.seldeno.app.service.BrandListServlet;
import com.seldeno.app.service.DVBSRemoteListServlet;
import com.seldeno.app.service.IPTVListServlet;
import com.seldeno.app.service.IRListServlet;
import com.seldeno.app.service.RcTestKeyServlet;
import com.seldeno.app.service.RemoteListServlet;
import com.seldeno.app.service.SpListServlet;
import com.seldeno.sdk.KKSDK;
import com.lidroid.xutils.DbUtils;

import java.io.File;

public class OfflineDataSource extends RemoteDataSource {

    /**
     * Fixed in a static initializer, so KKSDK.getContext() must return a context before this class
     * is first loaded.
     */
    private static final String dataDir = KKSDK.getContext().getFilesDir() + File.separator;
    private DbUtils db;

    @Override
    public ApiResponse<BrandList> getBrands(int categoryId) {
        try {
            return ResultWrapper.wrap(new BrandListServlet().serviceImpl(getDatabase(), categoryId));
        } catch (Exception e) {
            e.printStackTrace();
            return ApiResponse.error(0, "离线数据库访问错误" + Log.getStackTraceString(e));
        }
    }

    @Override
    public ApiResponse<RemoteList> getRemotes(int categoryId, int brandId, int spId, int areaId) {

        try {
            // The servlet takes areaId before spId, which is the reverse of this method's parameter
            // order.
            return ResultWrapper.wrap(new RemoteListServlet().serviceImpl(getDatabase(), categoryId, brandId, areaId, spId));
        } catch (Exception e) {
            e.printStackTrace();
            return ApiResponse.error(0, "离线数据库访问错误" + Log.getStackTraceString(e));
        }
    }

    @Override
    public ApiResponse<IrDataList> getIrData(String ids) {
        try {
            return ResultWrapper.wrap(new IRListServlet().serviceImpl(getDatabase(), ids));
        } catch (Exception e) {
            e.printStackTrace();
            return ApiResponse.error(0, "离线数据库访问错误" + Log.getStackTraceString(e));
        }
    }


    /**
     * Opens once and caches the handle. The asset copy runs only when the file is missing, so an
     * existing data.db is never overwritten.
     */
    public DbUtils getDatabase() {
        if (db == null) {
            File file = new File(dataDir + "data.db");
            if (!file.exists()) {
                copyDbFromAssets();
            }
            db = DbUtils.create(KKSDK.getContext(), dataDir, "data.db");
        }
        return db;
    }

    /**
     * Copies the bundled data.db into dataDir. Returns true in every case.
     */
    public boolean copyDbFromAssets() {
        LogUtil.d("copying db....");
        AssetsUtil.copyFilesFassets("data.db", dataDir + "data.db");
        return true;
    }

    @Override
    public ApiResponse<RcTestRemoteKeyList> getTestKeys(String deviceTypeId, String brandId, String remote, String keyname, String keyvalue, String reviseKeyName, int provinceId, int cityId) {
        RcTestRemoteKeyList result;
        try {
            // The three string ids are parsed first. The servlet takes brand before device type
            // and city before province, the reverse of this method's parameter order.
            result = new RcTestKeyServlet().serviceImpl(getDatabase(), StringUtil.parseInt(brandId), StringUtil.parseInt(deviceTypeId), cityId, provinceId, StringUtil.parseInt(remote), keyname, keyvalue, reviseKeyName);
        } catch (Exception e) {
            e.printStackTrace();
            return ApiResponse.error(0, "离线数据库访问错误" + Log.getStackTraceString(e));
        }
        // Wrapping is outside the try, so only the servlet call can produce the error response.
        return ResultWrapper.wrap(result);
    }

    @Override
    public ApiResponse<Integer> getAddressId(String province_id, String city_id, String district_id) {
        try {
            return ResultWrapper.wrap(new AddressServlet().serviceImpl(getDatabase(), province_id, city_id, district_id));
        } catch (Exception e) {
            e.printStackTrace();
            return ApiResponse.error(0, "离线数据库访问错误" + Log.getStackTraceString(e));
        }
    }

    @Override
    public ApiResponse<SpList> getSps(int region) {
        try {
            return ResultWrapper.wrap(new SpListServlet().serviceImpl(getDatabase(), region));
        } catch (Exception e) {
            e.printStackTrace();
            return ApiResponse.error(0, "离线数据库访问错误" + Log.getStackTraceString(e));
        }
    }

    @Override
    public ApiResponse<RemoteList> getDvbsRemotes() {
        try {
            // This servlet is called without the database handle, unlike the others.
            return ResultWrapper.wrap(new DVBSRemoteListServlet().serviceImpl());
        } catch (Exception e) {
            e.printStackTrace();
            return ApiResponse.error(0, "离线数据库访问错误" + Log.getStackTraceString(e));
        }
    }

    @Override
    public ApiResponse<StbList> getStbs(int providerId) {
        StbList result = new StbList();
        try {
            result = new IPTVListServlet().serviceImpl(getDatabase());
        } catch (Exception e) {
            e.printStackTrace();
            return ApiResponse.error(0, "离线数据库访问错误" + Log.getStackTraceString(e));
        }
        return ResultWrapper.wrap(result);
    }

}
