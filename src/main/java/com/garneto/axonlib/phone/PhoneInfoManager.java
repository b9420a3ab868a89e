/*
 * Collects device, locale, screen, CPU, telephony and network details into the "phone_info" shared
 * preferences, mirrors them into files/phoneinfo.txt, and reports battery state to Lua. A lazily
 * created singleton holds the activity it captured at construction. The gather methods call the
 * getters, several of which also store their own key, then write the whole map in one commit and
 * rebuild the text file from every stored key. Network type comes from getNetInfo, which sets the
 * static sConnectType that getIPAddress reads, so the type must be fetched before the IP. A
 * persistent device identifier is read from files first and created only when none is found.
 */
package com.garneto.axonlib.phone;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.garneto.axonlib.AxonUtils;
import com.garneto.axonlib.LogUtils;
import com.garneto.axonlib.base.AxonBaseActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 功能：手机信息管理包,会在应用files目录生成phoneinfo.txt
 * 支持信息：
 * 手机型号-PHONE_MODEL,
 * 手机品牌-PHONE_BRAND,
 * 系统版本号-PHONE_SYS_VER,
 * 系统版本名-PHONE_SDK_VER,
 * IMSI-PHONE_IMSI ,
 * 运营商-PHONE_SIM_OPERA ,
 * CPU- cpu ,
 * 包名 - PACKAGE_NAME,
 * IP-IP_ADDRESS,
 * 宽-PHONE_WIDTH ,
 * 高-PHONE_HEIGHT,
 * 设备ID-PHONE_IMEI , PHONE_DEVICEID_ANDROID - 固定用这个
 * 语言-PHONE_LANGUAGE,
 * 国家 PHONE_COUNTRY
 * 网络类型-WIFI ,2G ...NETWORK
 * 是否模拟器
 */
public class PhoneInfoManager {
    /**
     * WIFI网络
     */
    public static final int TYPE_WIFI = 1;
    /**
     * -1 means no usable connection; the other values sConnectType takes are TYPE_WIFI or a
     * network class from NetworkHelper (0, 2, 3, 4 or 5).
     */
    public static final int TYPE_NO_CONNECT = -1;
    /**
     * Static and shared by every caller; only getNetInfo writes it, and it keeps its last value
     * whenever getNetInfo returns early.
     */
    public static int sConnectType = TYPE_NO_CONNECT;
    public static int sSignalStrength = 0;

    /**
     * Thirty seconds, expressed in milliseconds.
     */
    public static final long UPDATE_INTERVAL = 30 * 1000;

    /**
     * 2G network class (GSM etc.)
     */
    private static final int NETWORK_CLASS_2_G = 2;

    /**
     * 3G network class (UMTS etc.)
     */
    private static final int NETWORK_CLASS_3_G = 3;

    /**
     * 4G network class (LTE etc.)
     */
    private static final int NETWORK_CLASS_4_G = 4;

    /**
     * 5G network class (NR etc.)
     */
    private static final int NETWORK_CLASS_5_G = 5;

    private int carrierType = -1;
    private int batteryPercent = 0;
    private int signalPercent = 0;
    /**
     * Raw TelephonyManager network type from the last mobile lookup in getNetInfo; it stays -1
     * until one succeeds.
     */
    private int networkType = -1;

    // 存储设备ID的文件名
    public static final String DEVICEID_FILE = "._G_G_DEV_ID";

    /**
     * Non-null only between registerBatteryReceiver and either the first battery broadcast or an
     * explicit unregister.
     */
    private BroadcastReceiver mBatteryBroadcastReceiver;

    /**
     * Copied once in the constructor, so later changes to AxonBaseActivity.gActivity are not seen
     * here, although some methods read gActivity directly instead.
     */
    private AxonBaseActivity mActivity;
    private TelephonyManager mTelephonyManager;

    private static PhoneInfoManager instance;

    /**
     * Creates the single instance on first call; the activity must already be set by then, because
     * the constructor copies it.
     */
    public static PhoneInfoManager getInstance() {
        if (instance == null) {
            instance = new PhoneInfoManager();
        }
        return instance;
    }

    /**
     * Calls Display.getRealMetrics through reflection, which reports the full panel size including
     * system bar areas; if the call throws, the stack trace is printed and the returned metrics
     * keep the zero fields of a new DisplayMetrics.
     */
    public static DisplayMetrics getRawDisplayMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();

        try {
            Class<?> displayClass = Class.forName("android.view.Display");
            Method getRealMetricsMethod = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
            getRealMetricsMethod.invoke(display, dm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dm;
    }

    /**
     * 默认获取最优有的宽度和高度
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics reports the area usable by the app, which can be smaller than the raw size
        // from getRawDisplayMetrics.
        display.getMetrics(dm);
        return dm;
    }

    private PhoneInfoManager() {
        mActivity = AxonBaseActivity.gActivity;
    }

    /**
     * Returns {width, height} in raw pixels, for example {1080, 2340}, and as a side effect stores
     * both values under PHONE_WIDTH and PHONE_HEIGHT.
     */
    public int[] getScreenWidthHeight() {
        DisplayMetrics dm = getRawDisplayMetrics(mActivity);
        int resultWidth = dm.widthPixels;
        int resultHeight = dm.heightPixels;

        writeInfo("PHONE_WIDTH", resultWidth);
        writeInfo("PHONE_HEIGHT", resultHeight);

        LogUtils.d(String.format("屏幕 宽  %d 高  %d", resultWidth, resultHeight));
        return new int[]{resultWidth, resultHeight};
    }

    @SuppressLint("MissingPermission")
    public void gatherInfos() {
        // 先从文件中读取,如果文件不缓存,再拿
        String IMEI = readDeviceUUID();
        // The identifier is looked up in order: the file under the SD card path, the file under
        // the writable path, the PHONE_IMEI preference, and finally a new random UUID. It is saved
        // to the writable path only when no file copy existed, so a value already stored in a file
        // is kept across runs.
        if (IMEI.equals("")) {
            IMEI = readInfo("PHONE_IMEI");
            if (IMEI.equals("")) {
                IMEI = UUID.randomUUID().toString();
            }
            saveDeviveUUID(IMEI);
        }

        TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String language = getLanguage();
        String country = getCountry();
        String IMSI = getIMSI(telephonyManager);
        String deviceId = getDeviceId(telephonyManager);
        String[] cpuinfo = getCpuInfo();
        String cpuarch = cpuinfo[0];
        String cpumax = cpuinfo[1];

        // getScreenWidthHeight, getPackageName and getCpuInfo each store their own keys at this
        // point; the map written later overwrites them, so "cpu" ends up as arch plus max rather
        // than the arch alone that getCpuInfo stored.
        int[] wh = getScreenWidthHeight();
        String width = wh[0] + "";
        String height = wh[1] + "";
        String phoneModel = Build.MODEL; // 手机型号
        String brand = Build.BRAND;// 手机品牌
        String systemVersion = Build.VERSION.SDK_INT + ""; // 系统版本
        String sdkVersion = Build.VERSION.RELEASE; // sdk版本
        //获取包名
        String packageName = getPackageName();
        //获取运营商
        String simOperatorInfo = getSimOperatorInfo();
        //获取网络类型
        String networkType = getNetworkType();
        //获取IP
        String ipAddr = getIPAddress();

        Map<String, String> params = new HashMap<String, String>();
        params.put("PHONE_MODEL", phoneModel);
        params.put("PHONE_BRAND", brand);
        params.put("PHONE_SYS_VER", systemVersion);
        params.put("PHONE_SDK_VER", sdkVersion);
        params.put("PHONE_IMSI", IMSI);
        params.put("PHONE_SIM_OPERA", simOperatorInfo);
        params.put("cpu", cpuarch + " " + cpumax);
        params.put("PACKAGE_NAME", packageName);
        params.put("IP_ADDRESS", ipAddr);
        params.put("PHONE_WIDTH", width);
        params.put("PHONE_HEIGHT", height);
        // Always stored as "0"; this method does no emulator detection.
        params.put("IS_EMULATOR", "0");
        params.put("PHONE_DEVICEID_ANDROID", deviceId);
        params.put("PHONE_IMEI", IMEI);
        params.put("PHONE_LANGUAGE", language);
        params.put("PHONE_COUNTRY", country);
        params.put("NETWORK",networkType);
        params.put("RAM_TOTAL_SIZE", AxonUtils.getRAMTotalSize());
        params.put("CPU_ARCH", AxonUtils.getCPUArchitecture());

        // The map is committed after all the individual writes so its values win, and
        // genPhoneInfoTxt must run after this commit because it reads the preferences back.
        writeInfos(params);

        genPhoneInfoTxt();
    }

    /**
     * Follows the same flow as gatherInfos but skips every TelephonyManager, CPU, network and IP
     * lookup. Keys stored by an earlier full gather are not removed, so they still appear in the
     * text file.
     */
    @SuppressLint("MissingPermission")
    public void getOtherInfoWithoutPermission() {
        // 先从文件中读取,如果文件不缓存,再拿
        String IMEI = readDeviceUUID();
        if (IMEI.equals("")) {
            IMEI = readInfo("PHONE_IMEI");
            if (IMEI.equals("")) {
                IMEI = UUID.randomUUID().toString();
            }
            saveDeviveUUID(IMEI);
        }
        String language = getLanguage();
        String country = getCountry();
        int[] wh = getScreenWidthHeight();
        String width = wh[0] + "";
        String height = wh[1] + "";
        String phoneModel = Build.MODEL; // 手机型号
        String brand = Build.BRAND;// 手机品牌
        String systemVersion = Build.VERSION.SDK_INT + ""; // 系统版本
        String sdkVersion = Build.VERSION.RELEASE; // sdk版本
        //获取包名
        String packageName = getPackageName();

        Map<String, String> params = new HashMap<String, String>();
        params.put("PHONE_MODEL", phoneModel);
        params.put("PHONE_BRAND", brand);
        params.put("PHONE_SYS_VER", systemVersion);
        params.put("PHONE_SDK_VER", sdkVersion);
        params.put("PHONE_IMEI", IMEI);
        params.put("PHONE_WIDTH", width);
        params.put("PHONE_HEIGHT", height);
        params.put("PACKAGE_NAME", packageName);
        params.put("PHONE_LANGUAGE", language);
        params.put("PHONE_COUNTRY", country);
        params.put("CPU_ARCH", AxonUtils.getCPUArchitecture());
        params.put("RAM_TOTAL_SIZE", AxonUtils.getRAMTotalSize());

        writeInfos(params);

        genPhoneInfoTxt();
    }

    /**
     * Puts every entry into one editor and commits synchronously; null values become empty
     * strings, and stored keys that are not in the map stay as they are.
     */
    private void writeInfos(Map<String, String> params) {
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        SharedPreferences config = mActivity.getSharedPreferences("phone_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = config.edit();
        while (it.hasNext()) {
            String key = it.next().getKey();
            Object value = params.get(key);
            editor.putString(key, value == null ? "" : value.toString());
        }
        editor.commit();
    }

    private String getLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }

    private String getCountry() {
        Locale locale = Locale.getDefault();
        return locale.getCountry();
    }

    /**
     * On API 26 and above this reads getImei, and below that the older getDeviceId. Without
     * READ_PHONE_STATE, or if the call throws, the result stays "".
     */
    @SuppressLint("MissingPermission")
    private String getDeviceId(TelephonyManager tm) {
        String deviceId = "";
        try {
            if (tm != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (ActivityCompat.checkSelfPermission(AxonBaseActivity.gActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        deviceId = tm.getImei();
                    }
                } else {
                    if (ActivityCompat.checkSelfPermission(AxonBaseActivity.gActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        deviceId = tm.getDeviceId();
                    }
                }
            }
        } catch (Exception e) {
        }
        return deviceId;
    }

    /**
     * No permission check is made here; any exception the call throws is swallowed and "" is
     * returned.
     */
    @SuppressLint("MissingPermission")
    private String getIMSI(TelephonyManager tm) {
        String imsi = "";
        try {
            if (tm != null) {
                imsi = tm.getSubscriberId();
            }
        } catch (Exception e) {
        }
        return imsi;
    }

    /**
     * 生成当前手机的信息到txt方便拷贝
     */
    private void genPhoneInfoTxt() {
        // Reads back every key in the preferences file, including keys from earlier runs or from
        // writeInfo. Each becomes a line such as PHONE_WIDTH = "1080", in the map's key order,
        // which has no defined sorting.
        SharedPreferences settings = mActivity.getSharedPreferences("phone_info", Context.MODE_PRIVATE);
        Map<String, ?> phoneInfos = settings.getAll();

        Set<String> keySet = phoneInfos.keySet();
        String all = "";
        for (String key : keySet) {
            String line = key + " = \"" + phoneInfos.get(key) + "\"";
            all = all + line + "\n";
            LogUtils.d(line);
        }

        File f = new File(mActivity.getFilesDir() + "/phoneinfo.txt");
        // Deleting the old file first means it holds only the snapshot from this run.
        if (f.exists()) {
            f.delete();
        }
        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            fw = new FileWriter(f);
            bw = new BufferedWriter(fw);
            bw.write(all);
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            // Closing the buffered writer flushes it and also closes the FileWriter it wraps.
            try {
                if (bw != null)
                    bw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取包名
     */
    private String getPackageName() {
        // Reads gActivity rather than mActivity, and stores PACKAGE_NAME straight away.
        String packageName = AxonBaseActivity.gActivity.getPackageName();
        writeInfo("PACKAGE_NAME", packageName);
        return packageName;
    }

    /**
     * get sdk version & os version
     */
    public String getOSInfo() {

        // The result has three lines holding the model, the SDK level and the release version; the
        // first two lines end with a comma.
        StringBuilder sb = new StringBuilder();
        // 手机型号
        sb.append("手机型号: " + android.os.Build.MODEL + ",\n");
        // 系统版本
        sb.append("SDK版本:" + Build.VERSION.SDK_INT + ",\n");
        // Android系统版本号
        sb.append("系统版本:" + Build.VERSION.RELEASE);
        LogUtils.d(sb.toString());
        return sb.toString();
    }

    // 读取CPU信息 比如说 cpuinfo:4 ARMv7 Processor rev 0 (v7l)
    public String[] getCpuInfo() {

        String path = "/proc/cpuinfo";
        String line = "";
        String[] cpuInfo = {"", ""}; // 1-cpu型号 2-cpu频率
        String[] tokens;
        try {
            FileReader fr = new FileReader(path);
            BufferedReader reader = new BufferedReader(fr, 8192);
            line = reader.readLine();
            // For a first line "Processor : ARMv7 Processor rev 0 (v7l)", splitting gives seven
            // tokens. Tokens from index 2 onward are joined with a trailing space each, giving
            // "ARMv7 Processor rev 0 (v7l) ".
            tokens = line.split("\\s+");

            for (int i = 2; i < tokens.length; i++) {
                cpuInfo[0] = cpuInfo[0] + tokens[i] + " ";
            }

            // Takes the third token of the second line, for example "38.40" from "BogoMIPS :
            // 38.40"; a line with fewer tokens leaves the entry as "".
            line = reader.readLine();
            tokens = line.split("\\s+");
            if (tokens.length > 2) {
                cpuInfo[1] = cpuInfo[1] + tokens[2];
            }
            reader.close();
        } catch (IOException e) {
        }
        LogUtils.d("cpuinfo:" + cpuInfo[0] + " " + cpuInfo[1]);
        // Stores only the first entry under "cpu"; gatherInfos later replaces it with both entries
        // joined.
        writeInfo("cpu", cpuInfo[0]);
        return cpuInfo;
    }

    /**
     * 获取本地IP地址
     */
    public String getIPAddress() {
        // Relies on sConnectType from the last getNetInfo call. A value of 1 uses the Wi-Fi
        // address, 2 to 5 use the interface scan, and -1 or the unknown class 0 return "".
        if (sConnectType == TYPE_WIFI) {
            return getWifiAddress();
        } else if (sConnectType > TYPE_WIFI) { // GSM
            return getGSMAddress();
        } else {
            return "";
        }
    }

    /**
     * Wifi网络获取IP地址
     */
    public String getWifiAddress() {
        WifiManager wm = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return "";
        }
        WifiInfo wf = null;
        try {
            wf = wm.getConnectionInfo();
        } catch (Exception e) {
        }

        if (wf == null) {
            return "";
        } else {
            int ipAddress = wf.getIpAddress();
            return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF)
                    + "." + ((ipAddress >> 16) & 0xFF) + "."
                    + (ipAddress >> 24 & 0xFF);
        }
    }

    /**
     * 获取GSM网络连接后的IP地址
     */
    public String getGSMAddress() {
        try {
            // Returns the first non-loopback address of any interface, in enumeration order, which
            // may be IPv6 or belong to a non-cellular interface. It returns "" when no such
            // address is found or the listing throws.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements ( ); ) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements ( ); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            LogUtils.e(String.format("WifiPreference IpAddress: %s", ex.toString()));
        }
        return "";
    }

    /**
     * Commits one key synchronously; null becomes "" and any value already stored for the key is
     * replaced.
     */
    public void writeInfo(String key, Object value) {
        String strVal = value == null ? "" : value.toString();
        SharedPreferences config = mActivity.getSharedPreferences("phone_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = config.edit();
        editor.putString(key, strVal);
        editor.commit();
    }

    public String readInfo(String key) {
        SharedPreferences config = mActivity.getSharedPreferences("phone_info", Context.MODE_PRIVATE);
        // A missing key reads as "", which gatherInfos treats as absent.
        return config.getString(key, "");
    }

    public String readDeviceUUID() {
        // The SD card copy takes priority, and the writable path is tried only when that read
        // comes back null or empty; saveDeviveUUID writes only to the writable path.
        String str = AxonUtils.readStringFromPath(AxonUtils.getAxonSDCardPath() + "/" + DEVICEID_FILE);
        if (TextUtils.isEmpty(str)) // 读取不出来,尝试从其他目录读取一次
            str = AxonUtils.readStringFromPath(AxonUtils.getAxonWritablePath() + "/" + DEVICEID_FILE);
        return str;
    }

    public void saveDeviveUUID(String uuid) {
        AxonUtils.saveStringByPath(AxonUtils.getAxonWritablePath() + "/" + DEVICEID_FILE, uuid);
    }

    public String getSimOperatorInfo() {
        TelephonyManager telephonyManager = ((TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE));
        String simOperator = telephonyManager.getSimOperator();
        String simName = "";
        if (telephonyManager != null && simOperator != null) {
            // Operator codes are compared as exact strings; a few known codes map to fixed display
            // names, and any other code, or a null operator, gives the unknown label.
            if (simOperator.equals("46000") || simOperator.equals("46002")) {
                simName = "中国移动";
            } else if (simOperator.equals("46001")) {
                simName = "中国联通 ";
            } else if (simOperator.equals("46003")) {
                simName = "中国电信";
            } else {
                simName = "未知";
            }
        } else {
            simName = "未知";
        }
        return simName;
    }

    public String getNetworkType(){
        // getNetInfo refreshes the static sConnectType, which getIPAddress reads afterwards, so
        // gatherInfos fetches the IP after this call.
        getNetInfo();
        // Class 0 and any unlisted value fall through to "UNKNOWN", the same as -1.
        switch (sConnectType){
            case TYPE_NO_CONNECT:
                return "UNKNOWN";
            case TYPE_WIFI:
                return "WIFI";
            case NETWORK_CLASS_2_G:
                return "2G";
            case NETWORK_CLASS_3_G:
                return "3G";
            case NETWORK_CLASS_4_G:
                return "4G";
            case NETWORK_CLASS_5_G:
                return "5G";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * get current network connection type
     */
    @SuppressLint("MissingPermission")
    public void getNetInfo() {
        //security
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(AxonBaseActivity.gActivity, Manifest.permission.READ_PHONE_STATE)) {
            // Returns without touching sConnectType when any of the three permissions is missing,
            // so the previous value, initially -1, stays in effect.
            return;
        }
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(AxonBaseActivity.gActivity, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return;
        }
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(AxonBaseActivity.gActivity, Manifest.permission.ACCESS_WIFI_STATE)) {
            return;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) mActivity
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            sConnectType = TYPE_NO_CONNECT;
            return;
        }

        NetworkInfo info = null;
        try {
            info = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
        }

        // No active network, or one reported as unavailable, counts as not connected.
        if ((info == null) || (!info.isAvailable())) {
            sConnectType = TYPE_NO_CONNECT;
            return;
        }
        final String type = info.getTypeName();
        if (type == null) {
            sConnectType = TYPE_NO_CONNECT;
        } else {
            // Only the "WIFI" and "MOBILE" type names change the value; any other type name leaves
            // sConnectType as it was.
            if (type.equalsIgnoreCase("WIFI")) {
                sConnectType = TYPE_WIFI;
            } else if (type.equalsIgnoreCase("MOBILE")) {
                mTelephonyManager = (TelephonyManager) mActivity
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (mTelephonyManager != null) {
                    try {
                        networkType = mTelephonyManager.getNetworkType();
                        // If getNetworkType throws, sConnectType keeps its prior value. For
                        // example, LTE (13) maps to class 4, which getNetworkType shows as "4G".
                        sConnectType = NetworkHelper.getNetworkClassByType(networkType);
                    } catch (Exception e) {
                    }

                    LogUtils.d("=====网络类型   " + mTelephonyManager.getNetworkType()
                            + "  " + sConnectType);
                }
            }
        }
    }

    /**
     * Maps TelephonyManager network types onto the outer class's generation numbers, which are
     * then stored in sConnectType.
     */
    static class NetworkHelper {

        /**
         * Unknown network class
         */
        private static final int NETWORK_CLASS_UNKNOWN = 0;

        private static final int NETWORK_TYPE_UNAVAILABLE = -1;
        private static final int NETWORK_TYPE_WIFI = -101;

        public static final int NETWORK_TYPE_UNKNOWN = 0;
        public static final int NETWORK_TYPE_GPRS = 1;
        public static final int NETWORK_TYPE_EDGE = 2;
        public static final int NETWORK_TYPE_UMTS = 3;
        public static final int NETWORK_TYPE_CDMA = 4;
        public static final int NETWORK_TYPE_EVDO_0 = 5;
        public static final int NETWORK_TYPE_EVDO_A = 6;
        public static final int NETWORK_TYPE_1xRTT = 7;
        public static final int NETWORK_TYPE_HSDPA = 8;
        public static final int NETWORK_TYPE_HSUPA = 9;
        public static final int NETWORK_TYPE_HSPA = 10;
        public static final int NETWORK_TYPE_IDEN = 11;
        public static final int NETWORK_TYPE_EVDO_B = 12;
        public static final int NETWORK_TYPE_LTE = 13;
        public static final int NETWORK_TYPE_EHRPD = 14;
        public static final int NETWORK_TYPE_HSPAP = 15;
        public static final int NETWORK_TYPE_NR = 20;
        public static final int CARRIER_MOBILE = 1;
        public static final int CARRIER_UNICOM = 2;
        public static final int CARRIER_TELECOM = 3;

        /**
         * 获取网络类型
         *
         * @param type 来自{@link TelephonyManager#getNetworkType()}.
         *             {@link TelephonyManager#NETWORK_TYPE_1xRTT}.
         *             {@link TelephonyManager#NETWORK_TYPE_CDMA}.
         *             {@link TelephonyManager#NETWORK_TYPE_EDGE}.
         *             {@link TelephonyManager#NETWORK_TYPE_EVDO_0}.
         *             {@link TelephonyManager#NETWORK_TYPE_EVDO_A}.
         *             {@link TelephonyManager#NETWORK_TYPE_IDEN}.
         *             {@link TelephonyManager#NETWORK_TYPE_EVDO_B}.
         *             {@link TelephonyManager#NETWORK_TYPE_LTE}.
         *             {@link TelephonyManager#NETWORK_TYPE_EHRPD}.
         *             {@link TelephonyManager#NETWORK_TYPE_HSPAP}.
         *             {@link TelephonyManager#NETWORK_TYPE_GPRS}.
         *             {@link TelephonyManager#NETWORK_TYPE_HSDPA}.
         *             {@link TelephonyManager#NETWORK_TYPE_HSPA}.
         *             {@link TelephonyManager#NETWORK_TYPE_HSUPA}.
         *             {@link TelephonyManager#NETWORK_TYPE_UMTS}.
         */

        static int getNetworkClassByType(int type) {
            // -101 maps to TYPE_WIFI, and -1 passes through as -1, matching TYPE_NO_CONNECT. NR
            // gives 5, LTE gives 4, the HSPA, EVDO and UMTS group gives 3, and the CDMA, EDGE and
            // GPRS group gives 2. Anything else, including 0 for unknown, gives 0.
            switch (type) {
                case NETWORK_TYPE_UNAVAILABLE:
                    return NETWORK_TYPE_UNAVAILABLE;
                case NETWORK_TYPE_WIFI:
                    return TYPE_WIFI;
                case TelephonyManager.NETWORK_TYPE_NR:
                    return NETWORK_CLASS_5_G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NETWORK_CLASS_4_G;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return NETWORK_CLASS_3_G;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return NETWORK_CLASS_2_G;
                default:
                    return NETWORK_CLASS_UNKNOWN;
            }
        }
    }

    /**
     * Works as a one-shot: ACTION_BATTERY_CHANGED is sticky, so registering delivers the current
     * state at once, and the receiver reports it and then unregisters itself. A receiver still
     * waiting for its broadcast is reused.
     */
    public void registerBatteryReceiver() {
        // 注册广播监听
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

        if (mBatteryBroadcastReceiver == null) {
            mBatteryBroadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    //call lua
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                    // Only the charging status counts as charging, so full or discharging both
                    // report "0"; a device charging at 85 percent sends "1;85".
                    boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
                    AxonBaseActivity.nativeCallLua("platformUtils", "OnBatteryStatus", (isCharging ? "1" : "0") + ";" + level);

                    // Unregistering inside onReceive means each registerBatteryReceiver call
                    // produces a single report.
                    unregisterBatteryReceiver();
                }
            };
        }
        AxonBaseActivity.gActivity.getApplicationContext().registerReceiver(mBatteryBroadcastReceiver, batteryFilter);
    }

    public void unregisterBatteryReceiver() {
        // The null check makes repeat calls do nothing; unregistering uses the same application
        // context that registration used.
        if (mBatteryBroadcastReceiver != null) {
            AxonBaseActivity.gActivity.getApplicationContext().unregisterReceiver(mBatteryBroadcastReceiver);
            mBatteryBroadcastReceiver = null;
        }
    }
}
