/*
 * Exposes a lazily created singleton whose init, onPause and onResume each forward to a static
 * native function. Both shared libraries load in the static initializer, before any of these can
 * run.
 */
package com.garneto;

public class GooglePAD {

    private static GooglePAD mInstance;

    public static GooglePAD getInstance() {
        if (mInstance == null) {
            mInstance = new GooglePAD();
        }
        return mInstance;
    }

    static {
        // Runs once when the class initializes, so a library that cannot be found fails here with
        // UnsatisfiedLinkError.
        System.loadLibrary("playcore");
        System.loadLibrary("googlePAD");
    }

    public void init() {
        native_googlePADInit();
    }

    public void onPause(){
        native_googlePADOnPause();
    }

    public void onResume(){
        native_googlePADOnResume();
    }

    public static native void native_googlePADInit();

    public static native void native_googlePADOnPause();

    public static native void native_googlePADOnResume();

}
