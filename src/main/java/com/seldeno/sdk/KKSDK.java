package com.seldeno.sdk;

import android.content.Context;

import com.hzy.tvmao.BackgroundRunner;
import com.hzy.tvmao.ir.IRControl;
import com.hzy.tvmao.ir.IrSender;
import com.hzy.tvmao.ir.control.objects.Device;
import com.hzy.tvmao.ir.control.objects.IRPannel;
import com.hzy.tvmao.ir.datasource.RemoteDataSource;
import com.hzy.tvmao.model.legacy.api.ApiResponse;
import com.hzy.tvmao.utils.LogUtil;
import com.seldeno.app.data.BrandList;
import com.seldeno.app.data.IrData;
import com.seldeno.app.data.IrDataList;
import com.seldeno.app.data.RemoteList;
import com.seldeno.sdk.bean.IRFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * The KK SDK's entry: init opens the IR code database (assets/data.db, copied to the files
 * directory) and the user's devices, and picks the phone's IR sender; then the devices, their
 * keys and IR sending are reached here.
 */
public class KKSDK {

    /** The brand of the maker's own TVs in the code database. */
    public static final int LETV_BRAND_ID = 312;

    private static Context context;

    /** The callback is called on the main thread, with the database opened or with why not. */
    public static void init(Context ctx, String appKey, final ISDKCallback<String> callback) {
        context = ctx.getApplicationContext();
        BackgroundRunner.execute(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    ApiResponse<BrandList> tvBrands = RemoteDataSource.getInstance().getBrands(Device.TV);
                    if (!tvBrands.isSuccess()) {
                        error = tvBrands.msg;
                    } else {
                        IRControl.i().init();
                        LogUtil.i("IR sender: " + IrSender.getInstance().getEngineName());
                    }
                } catch (RuntimeException e) {
                    LogUtil.w("init", e);
                    error = String.valueOf(e);
                }
                final String failure = error;
                BackgroundRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callback.onSuccess("ready");
                        } else {
                            callback.onFailure(ISDKCallback.COMMON_ERROR, failure);
                        }
                    }
                });
            }
        });
    }

    public static Context getContext() {
        return context;
    }

    /** The user's devices, by rank. */
    public static List<Device> getDevices() {
        List<Device> devices = IRControl.i().getDevices();
        return devices == null ? new ArrayList<Device>() : devices;
    }

    public static boolean deleteDevice(int deviceId) {
        return IRControl.i().deleteDevice(deviceId);
    }

    /** Adds a TV of the maker's brand with the brand's first remote; returns its id, or -1. */
    public static int addLetvDevice() {
        ApiResponse<RemoteList> remotes = RemoteDataSource.getInstance().getRemotes(Device.TV, LETV_BRAND_ID, 0, 0);
        if (!remotes.isSuccess() || remotes.data.rids.isEmpty()) {
            return -1;
        }
        ApiResponse<IrDataList> irData = RemoteDataSource.getInstance().getIrData(String.valueOf(remotes.data.rids.get(0)));
        if (!irData.isSuccess() || irData.data.getIrDataList().isEmpty()) {
            return -1;
        }
        String brandName = null;
        for (BrandList.Brand brand : RemoteDataSource.getInstance().getBrands(Device.TV).data.brandList) {
            if (brand.brandId == LETV_BRAND_ID) {
                brandName = brand.cname;
            }
        }
        return IRControl.i().addNewIRDevice(irData.data.getIrDataList().get(0), null, brandName, Device.TV,
                LETV_BRAND_ID, null);
    }

    /** The device's keys; none for an unknown device. */
    public static List<IRFunction> getIRFunctions(int deviceId) {
        List<IRFunction> functions = new ArrayList<IRFunction>();
        IRPannel pannel = irPannel(deviceId);
        IrData data = pannel == null ? null : pannel.getIRData();
        if (data != null) {
            for (IrData.IrKey key : data.keys) {
                functions.add(new IRFunction(key.fkey, key.fid, key.fname));
            }
        }
        return functions;
    }

    /** Queues the key's IR code; false when the device or the key has none. */
    public static boolean sendIR(int deviceId, int fid) {
        IRPannel pannel = irPannel(deviceId);
        return pannel != null && pannel.sendIRFid(fid);
    }

    private static IRPannel irPannel(int deviceId) {
        Device device = IRControl.i().getDeviceById(deviceId);
        return device == null ? null : device.getIRPannel();
    }
}
