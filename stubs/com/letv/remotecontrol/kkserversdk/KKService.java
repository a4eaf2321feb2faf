package com.letv.remotecontrol.kkserversdk;

import cn.freedom.kk_ir_biz.ISDK_DATA_AidlInterface;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for the KK data-server app (com.letv.remotecontrol.kkserversdk, its KKService): it
 * holds an IR code database of a version and hands it out in chunks through
 * ISDK_DATA_AidlInterface, as SeldenoBiz reads them when the app has no data.db of its own.
 */
public class KKService extends ISDK_DATA_AidlInterface.Stub {

    public static final String PACKAGE = "com.letv.remotecontrol.kkserversdk";
    private static final int CHUNK = 4096;

    private final int version;
    private final byte[] database;
    private int offset;

    public KKService(int version, byte[] database) {
        this.version = version;
        this.database = database;
    }

    @Override
    public int getVersionCode() {
        return version;
    }

    @Override
    public synchronized String getDataByte() {
        if (offset >= database.length) {
            offset = 0;
            return "-1";
        }
        byte[] chunk = Arrays.copyOfRange(database, offset, Math.min(database.length, offset + CHUNK));
        offset += chunk.length;
        return chunk.length + "_" + new String(chunk, StandardCharsets.ISO_8859_1);
    }
}
