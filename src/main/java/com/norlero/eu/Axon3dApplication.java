/*
 * Keeps the running Application in a static field for getInstance, and at startup sets up the axon
 * library utilities and the SDK manager's analytics.
 */
package com.norlero.eu;

import android.app.Application;

import com.garneto.axonlib.AxonUtils;
import com.norlero.eu.sdk.SDKManager;

public class Axon3dApplication extends Application {

    private static Axon3dApplication sInstance;

    /**
     * Returns null until onCreate has run.
     */
    public static Axon3dApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        AxonUtils.initInApplication(this);
        SDKManager.getInstance().initThinkingData(this);
    }
}
