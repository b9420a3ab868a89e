/*
 * Hosts the native engine inside a NativeActivity. onCreate loads native libraries, initialises
 * helpers, builds the root view and passes screen metrics to native code, and it stops early if
 * any startup check or library load returns false. Static fields publish the context, the activity
 * and whether the engine finished starting. Lifecycle callbacks are forwarded to the SDK helper. A
 * pause followed later by regained window focus re-enters fullscreen and resumes sensors. Native
 * libraries load at most once per name and prefer a copy under the writable path for the CPU
 * architecture over the bundled one, after renaming any pending "Res" copy into place.
 */
package com.garneto.axonlib.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NativeActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.garneto.axonlib.AxonUtils;
import com.garneto.axonlib.LogUtils;
import com.garneto.axonlib.PermissionUtils;
import com.garneto.axonlib.R;
import com.garneto.axonlib.jni.AxonImageHelper;
import com.garneto.axonlib.jni.AxonSensorHelper;
import com.garneto.axonlib.jni.AxonSystemHelper;
import com.garneto.axonlib.jni.AxonVoiceHelper;
import com.garneto.axonlib.jni.AxonWebViewHelper;
import com.garneto.axonlib.phone.PhoneInfoManager;
import com.garneto.axonlib.sdk.AxonSdkHelper;
import com.garneto.axonlib.voice.AxonAudioManager;
import com.garneto.axonlib.voice.speex.Speex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.fmod.FMOD;

public class AxonBaseActivity extends NativeActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Full-window frame from the root layout that addView2ExtraContainer fills; it stays null
     * until initBaseView runs.
     */
    private FrameLayout mExtraContainer;
    public RelativeLayout mRootContainer;
    private FrameLayout mFrontContainer;

    /**
     * Assigned at the very start of onCreate, before any early return, so other classes can reach
     * the activity even if startup stops.
     */
    public static Context gContext = null;
    public static AxonBaseActivity gActivity = null;
    public static boolean gIsES3Supported = false;
    /**
     * Used as the folder name in custom library paths. onCreate never assigns it but logs it right
     * after showCPUArchDialog.
     */
    public static String gCPUArch;
    /**
     * Holds NativeActivity's private mNativeContentView, fetched once by reflection in
     * getNativeContentView.
     */
    public static View gNativeContentView = null;

    /**
     * When false, fullScreen returns at once and leaves the window and system UI flags unchanged.
     */
    public boolean mNeedFullScreen;
    public AxonEditText mAxonEditText;
    private boolean mHasFocus;
    /**
     * Becomes true only after libraries, helpers, views and audio are all initialised; a startup
     * that returns early leaves it false.
     */
    public static boolean sHasEngineInited = false;
    /**
     * Library names already loaded. Only the keys are checked, so a repeated load of the same name
     * returns immediately.
     */
    private HashMap<String, Object> mLoadedCustomLibraries = new HashMap<>();
    /**
     * Set by onPause and cleared on the next focused call to resumeIfHasFocus. It stops a focus
     * change that had no pause from resuming sensors.
     */
    private boolean mHasMinimizedAndPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: libraries load before helpers and before nativeInit in initBaseView
        // reaches native code. Each check that returns false makes onCreate return, and everything
        // after it is skipped.
        super.onCreate(savedInstanceState);

        gContext = this;
        gActivity = this;
        mHasMinimizedAndPaused = false;
        mNeedFullScreen = true;

        // Sets the window fullscreen immediately; fullScreen at the end sets it again and adds the
        // system UI flags.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        closeAndroidPWarningDialog();

        if (!AxonUtils.showCPUArchDialog(this)) return;

        LogUtils.e("get converted cpuarch " + gCPUArch);

        if (!loadCustomLibraries()) return;

        if (!AxonUtils.showNetAccessDialog(this)) return;

        readPhoneInfo();

        initAllHelpers();

        initBaseView();

        initAudio();

        AxonUtils.getLaunchIntentParams();

        // Reached only if every step above succeeded.
        sHasEngineInited = true;

        getNativeContentView();

        AxonUtils.powerNormalMode("");

        AxonUtils.enableSustainedPerformanceMode();

        fullScreen();
    }

    @SuppressLint("PrivateApi")
    private void closeAndroidPWarningDialog() {
        try {
            Class cls = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = cls.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception ignored) {}

        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception ignored) {}
    }

    private void initAllHelpers() {
        AxonUtils.initInActivity(this);
        AxonImageHelper.init();
        AxonSensorHelper.init();
        AxonSystemHelper.init();
        AxonWebViewHelper.init();
        AxonVoiceHelper.init();
        Speex.init();
        PermissionUtils.init();
    }

    /**
     * Does nothing if the static already holds a view. If the reflection fails, the field stays
     * null and the stack trace is printed.
     */
    public void getNativeContentView() {
        if (gNativeContentView == null) {
            try {
                Class cls = Class.forName("android.app.NativeActivity");
                Field field = cls.getDeclaredField("mNativeContentView");
                field.setAccessible(true);
                gNativeContentView = (View) field.get(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Stores focus first so that resumeIfHasFocus, also called from onResume, sees the current
        // value.
        mHasFocus = hasFocus;
        LogUtils.e("BaseAxon onWindowFocusChanged  focus  " + hasFocus);
        resumeIfHasFocus();
    }

    @Override
    protected void onPause() {
        LogUtils.e("BaseAxon onPause");
        // Marked before helpers pause, so the next focus gain knows it must restore fullscreen and
        // sensors.
        mHasMinimizedAndPaused = true;
        AxonSystemHelper.onPause();
        AxonVoiceHelper.onPause();
        AxonSdkHelper.getInstance().onPause();
        AxonSensorHelper.pauseSensor();
        super.onPause();
    }

    @Override
    protected void onResume() {
        LogUtils.e("BaseAxon onResume");
        super.onResume();
        AxonSdkHelper.getInstance().onResume();
        resumeIfHasFocus();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionUtils.onPermissonRequestCallback(requestCode, permissions, grantResults);
    }

    /**
     * Acts only when focus is held and a pause has happened. For example, after onPause, an
     * onResume without focus does nothing, and the later focus gain calls fullScreen and
     * resumeAll. The flag is cleared on every focused call.
     */
    private void resumeIfHasFocus() {
        if (!mHasFocus) { return; }
        LogUtils.e("BaseAxon gain focus");
        if (mHasMinimizedAndPaused) {
            LogUtils.e("BaseAxon  resumeAll");
            fullScreen();
            resumeAll();
        }
        mHasMinimizedAndPaused = false;
    }

    private void resumeAll() {
        AxonSensorHelper.resumeSensor();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AxonSdkHelper.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        LogUtils.e("BaseAxon onStop");
        AxonSdkHelper.getInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LogUtils.e("BaseAxon onDestroy");
        // Audio is released only if an instance was ever created; the SDK helper is then notified
        // before System.exit ends the process.
        if (AxonAudioManager.isInstanced()) {
            AxonAudioManager.getInstance().release();
        }
        AxonSdkHelper.getInstance().onDestroy();
        System.exit(0);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AxonSdkHelper.getInstance().onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("BaseAxon onactivityResult");
        AxonSdkHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AxonSdkHelper.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        AxonSdkHelper.getInstance().onConfigurationChanged(config);
    }

    @Override
    public void onBackPressed() {
        // A visible edit field takes the back press and is hidden. Otherwise the press goes to
        // native code, and the default back handling of the superclass is not invoked.
        if (isShowingEdit()) {
            hideAxonEdit();
            return;
        }

        nativeOnBackPress();
    }

    public void addView2ExtraContainer(View view) {
        // The view fills the extra container; initBaseView must have run first.
        mExtraContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Applies system UI flags by API level: hide navigation from 14, the layout and fullscreen
     * flags from 16, sticky immersive from 18, and short-edge cutout layout from 28. Later checks
     * add to or replace the earlier value.
     */
    public void fullScreen() {
        if (!needFullScreen()) { return; }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                flag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }

            getWindow().getDecorView().setSystemUiVisibility(flag);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    public void showBottomView(boolean statusBarVisible) {
    }

    @SuppressLint("InflateParams")
    private void initBaseView() {
        RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.axon_root_layout, null);
        mRootContainer = rootView;
        mExtraContainer = rootView.findViewById(R.id.axon_extra_container);
        setContentView(rootView);
        DisplayMetrics displayMetrics = PhoneInfoManager.getRawDisplayMetrics(this);
        nativeInit(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    private void initAudio() {
        FMOD.init(this);
    }

    /**
     * Created lazily and only once. A hidden title TextView with a generated id is added first so
     * the edit field can be laid out below it, and both start hidden.
     */
    public void addEditText() {
        if (mAxonEditText == null) {
            mAxonEditText = new AxonEditText(this);
            mAxonEditText.setHandler(AxonSystemHelper.sHandler);
            TextView title = new TextView(this);
            title.setId(View.generateViewId());
            title.setVisibility(View.GONE);
            mRootContainer.addView(title, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mAxonEditText.mTextViewTitle = title;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.BELOW, title.getId());
            mRootContainer.addView(mAxonEditText, lp);
            mAxonEditText.setVisibility(View.GONE);
        }
    }

    /**
     * Gathers the full information set only when READ_PHONE_STATE is granted; otherwise it
     * collects what needs no permission.
     */
    private void readPhoneInfo() {
        PhoneInfoManager phoneInfoManager = PhoneInfoManager.getInstance();
        if (PermissionUtils.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            phoneInfoManager.gatherInfos();
        } else {
            phoneInfoManager.getOtherInfoWithoutPermission();
        }
    }

    /**
     * A pending config.so in the writable path replaces loadlibraries.ini. If neither exists, the
     * asset config.so is copied there, and a missing asset yields an empty list, so only the inner
     * libraries load. The text is then stripped of spaces, \n and \r and split on commas, so "foo,
     * bar\n" gives foo and bar.
     */
    private String[] getCustomConfig() throws Exception {
        String tmpconfigPath = AxonUtils.getAxonWritablePath() + "/config.so";
        String configPath = AxonUtils.getAxonWritablePath() + "/loadlibraries.ini";
        File tmpconfigPathFile = new File(tmpconfigPath);
        File configPathFile = new File(configPath);
        if (tmpconfigPathFile.exists()) {
            if (configPathFile.exists()) configPathFile.delete();
            tmpconfigPathFile.renameTo(configPathFile);
        } else {
            if (!configPathFile.exists()) {
                try {
                    InputStream is = getAssets().open("config.so");
                    int size = is.available();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    FileOutputStream outStream = new FileOutputStream(configPathFile);
                    outStream.write(buffer);
                    outStream.close();
                } catch (Exception e) {
                    LogUtils.e("config.so not found, skip loadCustomLibraries ...");
                    return new String[0];
                }
            }
        }

        String configStr;
        try (FileInputStream inStream = new FileInputStream(configPathFile)) {
            byte[] buffer = new byte[inStream.available()];
            int len = inStream.read(buffer);
            configStr = new String(buffer, 0, len, "UTF-8");
        } catch (Exception e) {
            throw e;
        }

        configStr = configStr.replaceAll(" ", "");
        configStr = configStr.replaceAll("\n", "");
        configStr = configStr.replaceAll("\r", "");
        return AxonSdkHelper.splitParamsFromString(configStr, ",");
    }

    /**
     * Loads fmod, fmodstudio and axon3d in that order, updating dllName so the close dialog names
     * the library that failed. Only Errors such as UnsatisfiedLinkError are caught here.
     */
    public boolean loadInnerLibraries() {
        String dllName = null;
        try {
            dllName = "fmod";
            loadCustomLibrary(dllName);
            dllName = "fmodstudio";
            loadCustomLibrary(dllName);
            dllName = "axon3d";
            loadCustomLibrary(dllName);
        } catch (Error e) {
            LogUtils.e( e.getMessage());
            AxonUtils.showAppCloseDialog(this, getString(R.string.loadengine_error) + dllName);
            return false;
        }
        return true;
    }

    /**
     * Loads the inner libraries first, then the configured ones in list order. A config read
     * failure or any load Error shows a closing dialog and returns false, which stops onCreate.
     */
    public boolean loadCustomLibraries() {
        if (!loadInnerLibraries()) return false;
        String[] allCustomLibraries;
        try {
            allCustomLibraries = getCustomConfig();
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            AxonUtils.showAppCloseDialog(this, getString(R.string.readso_error));
            return false;
        }

        String soname = "";
        try {
            for (int i = 0; i < allCustomLibraries.length; i++) {
                soname = allCustomLibraries[i];
                loadCustomLibrary(soname);
            }
        } catch (Error e) {
            LogUtils.e( e.getMessage());
            AxonUtils.showAppCloseDialog(this, getString(R.string.loadengine_error) + soname);
            return false;
        }
        return true;
    }

    /**
     * For libname foo and arch folder A, libs/A/libfooRes.so under the writable path is first
     * renamed to libfoo.so, replacing any old one, and that file is loaded by path. Without such a
     * file, System.loadLibrary loads the bundled foo. The name is recorded only after a load
     * succeeds, so a name that failed is tried again on the next call.
     */
    public void loadCustomLibrary(String libname) throws Error {
        if (mLoadedCustomLibraries.containsKey(libname)) { return; }
        String tmpresPathformat = "%s/libs/%s/lib%sRes.so";
        String resPathformat = "%s/libs/%s/lib%s.so";
        String tmpresPath = String.format(tmpresPathformat, AxonUtils.getAxonWritablePath(), gCPUArch, libname);
        String resPath = String.format(resPathformat, AxonUtils.getAxonWritablePath(), gCPUArch, libname);
        File tmpresPathFile = new File(tmpresPath);
        File resPathFile = new File(resPath);

        if (tmpresPathFile.exists()) {
            if (resPathFile.exists()) resPathFile.delete();
            tmpresPathFile.renameTo(resPathFile);
            LogUtils.d("loadCustomLibrary rename: " + resPath);
        }

        if (resPathFile.exists()) {
            System.load(resPath);
            LogUtils.d("loadCustomLibrary load custom: " + resPath);
        } else {
            System.loadLibrary(libname);
            LogUtils.d( "loadCustomLibrary load self: " + libname);
        }
        mLoadedCustomLibraries.put(libname, true);
    }

    public void restartApp() {
        AxonUtils.restartAPP(this, 300);
    }

    /**
     * Kills its own process immediately; the argument is not read.
     */
    public void killApp(boolean arg) {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Reapplies fullscreen only while the window has focus.
     */
    public void reloadOpenGL() {
        LogUtils.e("reloadOpenGL");
        if (mHasFocus) {
            fullScreen();
        }
    }

    public boolean needFullScreen() {
        return mNeedFullScreen;
    }

    public void setNeedFullScreen(boolean needFullScreen) {
        mNeedFullScreen = needFullScreen;
    }

    /**
     * Only VISIBLE counts as showing; GONE and INVISIBLE both count as hidden.
     */
    private boolean isShowingEdit() {
        return mAxonEditText != null && mAxonEditText.getVisibility() == View.VISIBLE;
    }

    private void hideAxonEdit() {
        if (isShowingEdit()) {
            mAxonEditText.hideEdit(false);
        }
    }

    public static boolean hasEngineInited() {
        return sHasEngineInited;
    }

    /**
     * Implemented in the loaded native libraries; calling these before the library load succeeds
     * throws UnsatisfiedLinkError.
     */
    public static native void nativeInit(int screenWidth, int screenHeight);
    public static native void nativeSupportES3(boolean bIsSupport);
    public static native void nativeOnBackPress();
    public static native void nativeCallLua(String target, String func, String param);
    public static native String nativeGetSystemProperty(String key, String defvalue);
}
