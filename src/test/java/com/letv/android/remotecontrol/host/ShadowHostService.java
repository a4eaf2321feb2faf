package com.letv.android.remotecontrol.host;

import android.app.IntentService;
import android.app.Service;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowService;

/**
 * A service of the app that the host runs (AppHost.startService) is destroyed when it stops itself,
 * as the system would destroy it. Registered in robolectric.properties.
 */
@Implements(Service.class)
public class ShadowHostService extends ShadowService {
    @RealObject
    private Service service;

    @Override
    @Implementation
    protected void stopSelf() {
        super.stopSelf();
        AppHost.stopSelf(service, -1);
    }

    @Override
    @Implementation
    protected void stopSelf(int startId) {
        super.stopSelf(startId);
        AppHost.stopSelf(service, startId);
    }

    @Override
    @Implementation
    protected boolean stopSelfResult(int startId) {
        super.stopSelfResult(startId);
        return AppHost.stopSelf(service, startId);
    }

    /** The same for the IntentServices, which stop themselves once their intents are handled. */
    @Implements(IntentService.class)
    public static class OfIntentService extends ShadowHostService {
    }
}
