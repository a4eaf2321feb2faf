package com.hzy.tvmao.utils;

import com.seldeno.sdk.KKSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsUtil {

    /**
     * Copies the asset to the target path (its directory is made). False, with the reason
     * logged, when it can't.
     */
    public static boolean copyFilesFassets(String assetName, String targetPath) {
        File target = new File(targetPath);
        target.getParentFile().mkdirs();
        try (InputStream in = KKSDK.getContext().getAssets().open(assetName);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            LogUtil.w("copy " + assetName + " failed", e);
            target.delete();
            return false;
        }
    }
}
