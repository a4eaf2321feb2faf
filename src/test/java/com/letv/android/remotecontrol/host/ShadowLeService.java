/*
 * Robolectric runs these methods in place of LeService's native ones on every instance.
 * loadLibrary loads nothing and reports success. Each acca method passes its arguments to the
 * static LibCde method of the same role and returns that result unchanged, so the service's start,
 * port, version and stop calls all land in LibCde.
 */
package com.letv.android.remotecontrol.host;

import com.letv.pp.service.LeService;
import com.letv.pp.service.LibCde;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

/**
 * Binds LeService's native methods to the stand-in library stubs/.../LibCde: loading the library
 * succeeds with nothing loaded (registered in robolectric.properties).
 */
@Implements(LeService.class)
public class ShadowLeService {
    @RealObject
    private LeService real;

    @Implementation
    protected boolean loadLibrary() {
        // Writes the private field by reflection so the real object's state agrees with the true
        // returned here; the field name must match LeService's.
        ReflectionHelpers.setField(real, "mLoadLibrarySuccess", true);
        return true;
    }

    @Implementation
    protected long accaStartServiceWithParams(String params) throws IOException {
        return LibCde.startService(params);
    }

    @Implementation
    protected long accaStopService(long handle) {
        return LibCde.stopService(handle);
    }

    @Implementation
    protected long accaGetServicePort(long handle) {
        return LibCde.getServicePort(handle);
    }

    @Implementation
    protected String accaGetVersionString() {
        return LibCde.getVersionString();
    }

    @Implementation
    protected long accaSetKeyDataCache(String key, String data) {
        return LibCde.setKeyDataCache(key, data);
    }
}
