/*
 * Static helpers for an Android app that runs around the global activity and context held by
 * AxonBaseActivity. The helpers cover logging, reading and writing small files, storage paths,
 * network checks, blocking dialogs that end or restart the process, and device facts such as ABI,
 * memory, storage, root and emulator signs. initInApplication fills the static path fields, and
 * the path getters return them, so it must run first. Most other methods reach
 * AxonBaseActivity.gActivity directly and need it to be non-null. Many results come back as
 * strings such as "true"/"false" or "1"/"0" rather than as typed values.
 */
package com.garneto.axonlib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.garneto.axonlib.base.AxonBaseActivity;
import com.garneto.axonlib.base.AxonRestartService;
import com.garneto.axonlib.jni.AxonImageHelper;
import com.garneto.axonlib.jni.AxonWebViewHelper;
import com.garneto.axonlib.phone.PhoneInfoManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AxonUtils {
  /**
   * Fallback ABI that getCPUArchitecture returns whenever the reported primary ABI is not one of
   * the four it recognizes.
   */
  private static final String DEFAULT_CPU_ARCH = "armeabi-v7a";
  /**
   * Absolute path of the internal files directory, set by initInApplication and returned by
   * getAxonWritablePath; it is null until initialization.
   */
  public static String sFileDirectory;
  public static boolean sIsES3Supported = false;
  /**
   * External files directory: set with a trailing slash by initInApplication, or "" when storage
   * is not mounted. getAxonWritablePath later overwrites it without the trailing slash.
   */
  private static String sSDCardDirectory;
  /**
   * Set by initInApplication to the OBB directory path plus "/", because concatenating a File
   * gives its path text.
   */
  private static String sObbDir; // obb app

  /**
   * showDialog calls onDialogConfirm from the positive button and onDialogCancel from the negative
   * button.
   */
  public interface AppDialogCallback {
    void onDialogConfirm();
    void onDialogCancel();
  }

  /**
   * The internal and OBB paths come from the passed context, but the external path comes from
   * AxonBaseActivity.gContext. If gContext is still null while storage is mounted,
   * sSDCardDirectory keeps its previous value, which is null on the first call.
   */
  public static void initInApplication(Context context) {
    sFileDirectory = context.getFilesDir().getAbsolutePath();
    sObbDir = context.getObbDir() + "/";
    if (AxonUtils.isExistsSdcard()) {
      if (AxonBaseActivity.gContext != null) {
        sSDCardDirectory = AxonBaseActivity.gContext.getExternalFilesDir(null) + "/";
      }
    } else {
      sSDCardDirectory = "";
    }
  }
  public static void initInActivity(Context context) {

  }

  /**
   * Forwards to LogUtils at debug level; the WARN and ERR overloads below do the same at warn and
   * error level.
   */
  public static void DEBUG(String msg) {
    LogUtils.d(msg);
  }
  public static void DEBUG(String msg, Throwable throwable) {
    LogUtils.d(msg, throwable);
  }
  public static void WARN(String msg) {
    LogUtils.w(msg);
  }
  public static void WARN(String msg, Throwable throwable) {
    LogUtils.w(msg, throwable);
  }
  public static void ERR(String msg) {
    LogUtils.e(msg);
  }
  public static void ERR(String msg, Throwable throwable) {
    LogUtils.e(msg, throwable);
  }

  /**
   * Joins the internal files directory and the name with the platform separator, for example files
   * directory + "/" + "a.txt".
   */
  public static String concatFilePath(Activity context, String fileName){
    return context.getFilesDir().toString() + File.separator + fileName;
  }

  public static boolean isFileExist(String path){
    File file = new File(path);
    return file.exists();
  }

  /**
   * Returns true when nothing exists at the path, so false only means an existing file could not
   * be removed.
   */
  public static boolean deleteFile(String path) {
    if (isFileExist(path)) {
      File file = new File(path);
      return file.delete();
    }
    return true;
  }

  /**
   * Tries the app's private file first. On any exception, including a missing file, it falls back
   * to an asset with the same name, and it returns "" if both fail. Each source is read with a
   * single read into a buffer sized by available(), decoded as UTF-8.
   */
  public static String readStringFromFile(Activity context,String fileName){
    String res = "";
    try (FileInputStream fis = context.openFileInput(fileName)) {
      int length = fis.available();
      byte [] buffer = new byte[length];
      int readLen = fis.read(buffer);

      res = new String(buffer, 0, readLen, "UTF-8" );
    } catch (Exception e) {
      e.printStackTrace();
      try (InputStream is = context.getAssets().open(fileName)) {
        int size = is.available();
        byte [] buffer = new byte[size];
        int readLen = is.read(buffer);
        res = new String(buffer, 0, readLen, "UTF-8");
      } catch (Exception e1) {
        e1.printStackTrace();
      }
    }

    return res;
  }
  /**
   * A missing path and any I/O or decoding error both return "", so callers cannot tell an empty
   * file from a failure.
   */
  public static String readStringFromPath(String path){
    String res = "";
    File file = new File(path);
    if (!file.exists()) {
      return res;
    }
    FileInputStream fis = null;
    try {
      fis = new FileInputStream(file);
      // The whole file is read in chunks of 1024 bytes, and an empty file gives "".
      byte[] buffer = new byte[1024];
      int readLen;
      ByteArrayOutputStream content = new ByteArrayOutputStream();
      while ((readLen = fis.read(buffer)) > 0) {
        content.write(buffer, 0, readLen);
      }
      res = content.toString("UTF-8");
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return res;
  }

  /**
   * Any exception during parsing yields null, so callers must null-check the result.
   */
  public static JSONObject readJsonObject(String json){
    JSONObject jsonObject = null;
    try{
      jsonObject = new JSONObject(json);
    }catch (Exception e){
      e.printStackTrace();
    }
    return jsonObject;
  }


  /**
   * FileOutputStream truncates an existing file, so the string replaces the old content. The bytes
   * use the platform default charset, which is UTF-8 on Android and matches readStringFromPath. A
   * null path or string writes nothing, and errors are only printed.
   */
  public static void saveStringByPath(String path, String string)
  {
    FileOutputStream writer = null;
    if (null == path || null == string)
    {
      return;
    }
    try {
      writer = new FileOutputStream(path);
      writer.write(string.getBytes());
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    finally {
      if (writer != null) {
        try {
          writer.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }
  /**
   * Deletes and recreates the private file, then scales the bitmap to fit a box taken from
   * AxonImageHelper's screenshot size, keeping the aspect ratio, and writes it as JPEG. Opening
   * the file can throw IOException to the caller.
   */
  public static void saveBitmap(Activity context, Bitmap bitmap,String fileName, boolean isCompressing)
      throws IOException{
    context.deleteFile(fileName);
    FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
    // jpg
    int width = AxonImageHelper.sScreenshotWidth;
    int height = AxonImageHelper.sScreenshotHeight;
    // A size of zero means none was requested, so the box defaults to 200 by 200.
    if(width == 0){
      width = 200;
    }
    if(height == 0){
      height = 200;
    }

    LogUtils.e("bitmap   :  " + fileName + "  size  " + width);
    if(isCompressing) {
      if (width > 0 && height > 0) {
        // Takes the smaller ratio so both sides fit. For example, a 1080x1920 bitmap in a 200x200
        // box gives min(0.185, 0.104) = 0.104, which is about 113x200.
        float scaleFactor = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        LogUtils.e("screenshot ratio !!!!!!  " + scaleFactor);
        Matrix matrix = new Matrix();
        matrix.setScale(scaleFactor, scaleFactor);
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        //导出
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
      } else {
        // Reached only when a stored size is negative, since zeros were replaced by 200 above.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
      }
    }
    // With isCompressing false, no bytes are written, so the file is left empty.
    fos.flush();
    fos.close();

    // Resets all four static sizes so the next call falls back to the 200 default unless new sizes
    // are set before it.
    AxonImageHelper.sScreenshotWidth = 0;
    AxonImageHelper.sScreenshotHeight = 0;
    AxonImageHelper.sCropWidth = 0;
    AxonImageHelper.sCropHeight = 0;
  }
  /**
   * Only MEDIA_MOUNTED counts, so storage mounted read-only reports false.
   */
  public static boolean isExistsSdcard() {
    String status = Environment.getExternalStorageState();
    if (status.equals(Environment.MEDIA_MOUNTED)) {
      return true;
    }

    return false;
  }
  /**
   * Refreshes sSDCardDirectory from gContext but returns the internal directory. Concatenating
   * with "" turns a null external directory into the text "null".
   */
  public static String getAxonWritablePath() {

    // refresh the app's external files directory
    if (AxonBaseActivity.gContext != null) {
      sSDCardDirectory = "" + AxonBaseActivity.gContext.getExternalFilesDir(null);
    }

    // default directory, getFilesDir()
    return sFileDirectory;
  }
  public static String getAxonSDCardPath() {
    return sSDCardDirectory;
  }
  public static String getObbDir(String s) {
    return sObbDir;
  }
  /**
   * Shows a modal message whose single button kills the current process. The button label comes
   * from gActivity, so gActivity must be set even though the dialog uses the passed context.
   */
  public static void showAppCloseDialog(final Context context, String message) {
    AlertDialog.Builder builder;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
    }else{
      builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
    }
    builder.setMessage(message);


    builder.setPositiveButton(AxonBaseActivity.gActivity.getString(R.string.exitmenu_confirm),
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            // 关闭整个进程
            android.os.Process.killProcess(android.os.Process.myPid());
          }
        });
    builder.create();
    // show() builds the dialog from the builder's current settings, so this makes the shown dialog
    // ignore the back key and outside taps.
    builder.setCancelable(false);
    builder.show();
  }
  /**
   * Returns true at once when a network is present. Otherwise it shows the blocking dialog and
   * returns false immediately, without waiting for the user. Confirming asks for the system
   * settings screen and then exits the process.
   */
  public static boolean showNetAccessDialog(final Context context) {
    boolean isNetworkAvailable = isNetworkAvailable(context);
    LogUtils.d("NETWORK showNetAccessDialog      " + isNetworkAvailable);
    if(isNetworkAvailable){
      return isNetworkAvailable;
    }
    AlertDialog.Builder builder;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
    }else{
      builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
    }
    builder.setMessage(AxonBaseActivity.gActivity.getString(R.string.network_error_message));
    builder.setPositiveButton(AxonBaseActivity.gActivity.getString(R.string.exitmenu_confirm),
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_SETTINGS);
            context.startActivity(intent);
            System.exit(0);
          }
        });
    builder.create();
    builder.setCancelable(false);
    builder.show();
    return isNetworkAvailable;
  }
  /**
   * On API 21 and later, any network with non-null capabilities counts, and no specific capability
   * such as internet access is tested. Older releases need a NetworkInfo in the CONNECTED state. A
   * null manager or any exception gives false.
   */
  public static boolean isNetworkAvailable(final Context context) {
    ConnectivityManager connectivity = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivity == null) {
      return false;
    }
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        Network[] networks = connectivity.getAllNetworks();
        if (networks != null && networks.length > 0) {
          for (int i = 0; i < networks.length; i++) {
            NetworkCapabilities networkCapabilities = connectivity.getNetworkCapabilities(networks[i]);
            if (networkCapabilities != null) {
              return true;
            }
          }
        }
      } else {
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        if (info != null && info.length > 0) {
          for (int i = 0; i < info.length; i++) {
            if (info[i].getState() == NetworkInfo.State.CONNECTED) {
              return true;
            }
          }
        }
      }
    } catch (Exception ex) {

    }
    return false;
  }
  /**
   * Same result as isNetworkAvailable.
   */
  public static boolean isNetworkConnected(final Context context) {
    boolean isNetworkAvailable = isNetworkAvailable(context);
    if (isNetworkAvailable) {
      return true;
    }
    return false;
  }
  /**
   * Runs isNetworkAvailable first, so a null manager returns false before it is dereferenced. On
   * API 23 and later, only the active network's transport is checked. Earlier releases ask for the
   * Wi-Fi NetworkInfo. Exceptions give false.
   */
  public static boolean isWifiConnected(final Context context) {
    ConnectivityManager connectivity = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    try {
      boolean isNetworkAvailable = isNetworkAvailable(context);
      if (isNetworkAvailable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          Network network = connectivity.getActiveNetwork();
          if (network != null) {
            NetworkCapabilities networkCapabilities = connectivity.getNetworkCapabilities(network);
            if (networkCapabilities != null) {
              return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            }
          }
        } else {
          NetworkInfo networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
          if (networkInfo != null) {
            return networkInfo.isConnected();
          }
        }
      }
    } catch(Exception ex){

    }

    return false;
  }
  /**
   * Same steps as isWifiConnected, but tests the cellular transport or the TYPE_MOBILE info.
   */
  public static boolean isMobileConnected(final Context context) {
    ConnectivityManager connectivity = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    try {
      boolean isNetworkAvailable = isNetworkAvailable(context);
      if (isNetworkAvailable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          Network network = connectivity.getActiveNetwork();
          if (network != null) {
            NetworkCapabilities networkCapabilities = connectivity.getNetworkCapabilities(network);
            if (networkCapabilities != null) {
              return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
            }
          }
        } else {
          NetworkInfo networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
          if (networkInfo != null) {
            return networkInfo.isConnected();
          }
        }
      }
    } catch(Exception ex){

    }

    return false;
  }
  /**
   * Posts to gActivity's UI thread so it can be called from any thread. ctx is only used to build
   * the toast.
   */
  public static void showToast(final Context ctx,final String msg){
    AxonBaseActivity.gActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(ctx,msg, Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * 重启APP.
   *
   * @param context Context对象
   * @param delayed 重启延时时间（毫秒）
   */
  public static void restartAPP(Context context, long delayed) {
    // Starts AxonRestartService with the package name and the delay in milliseconds under the keys
    // "PackageName" and "Delayed", then kills this process at once. The relaunch is left to that
    // service.
    Intent intent = new Intent(context, AxonRestartService.class);
    intent.putExtra("PackageName", context.getPackageName());
    intent.putExtra("Delayed", delayed);
    context.startService(intent);
    android.os.Process.killProcess(android.os.Process.myPid());
  }

  /**
   * 重启APP.
   *
   * @param context Context对象
   */
  public static void restartAPP(Context context) {
    // Uses a default delay of 2000 ms.
    restartAPP(context, 2000L);
  }

  /**
   * Returns the digest as 32 uppercase hex characters, or null on any exception. The input bytes
   * use the platform default charset.
   */
  public static String MD5(String sourceStr) {
    String result = "";
    char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8','9', 'A', 'B', 'C', 'D', 'E', 'F'};
    try {
      byte[] source = sourceStr.getBytes();
      // md5 is a algorithm which is long-term existed and available
      MessageDigest mdTemp = MessageDigest.getInstance("MD5");
      mdTemp.update(source);
      byte[] md = mdTemp.digest();
      char[] str = new char[md.length * 2];
      int k = 0;
      for (int i = 0; i < md.length; i++) {
        byte byte0 = md[i];
        // >>> binds tighter than &. For a byte of -85 (0xAB), promotion gives 0xFFFFFFAB, >>> 4
        // gives 0x0FFFFFFA, and & 0xf gives 0xA for 'A'; the low nibble 0xB gives 'B'.
        str[k++] = hexDigits[byte0 >>> 4 & 0xf];
        str[k++] = hexDigits[byte0 & 0xf];
      }
      result = new String(str);
    } catch (Exception ex) {
      return null;
    }
    return result;

  }


  /**
   * get the process name
   *
   * @param pid process id
   * @return process name or null
   */
  public static String getProcessName(int pid) {
    // Reads the first line of /proc/<pid>/cmdline. trim() also strips the trailing NUL characters,
    // because it removes every character up to U+0020. Returns null when the file cannot be read
    // or is empty.
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
      String processName = reader.readLine();
      if (!TextUtils.isEmpty(processName)) {
        processName = processName.trim();
      }
      return processName;
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    } finally {
      try {
        if (reader != null) {
          reader.close();
        }
      } catch (IOException exception) {
        exception.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Returns the versionCode of this app's own package, or -1 if the lookup throws.
   */
  public static int getApkVersion(Activity activity) {
    try {
      PackageManager manager = activity.getPackageManager();
      PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
      return info.versionCode;
    } catch (Exception ex){
      LogUtils.e("VersionInfo Exception", ex);
    }

    return  -1;
  }


  /**
   * Recurses through the tree and deletes only regular files, so every directory, including the
   * root, is left in place. A null or missing argument returns quietly.
   */
  private static void deleteFilesByDirectory(File directory) {
    if (directory == null) {
      return;
    }

    if (!directory.exists()) {
      return;
    }

    if (directory.isFile()) {
      directory.delete();
      return;
    }

    if (directory.isDirectory()) {
      File[] childFiles = directory.listFiles();
      for (File childFile : childFiles) {
        deleteFilesByDirectory(childFile);
      }
    }

  }

  /**
   * Empties every file under the internal files directory while keeping its subdirectory
   * structure.
   */
  public static void clearUserFiles(Activity activity) {
    deleteFilesByDirectory(activity.getFilesDir());
  }

  /**
   * For the four recognized ABIs, it stores the value in AxonBaseActivity.gCPUArch and returns
   * true. Otherwise it shows a blocking dialog whose button exits the process, and returns false
   * right away.
   */
  public static boolean showCPUArchDialog(Activity activity){
    String arch = getCPUArchitecture();
    LogUtils.e("cpu arch  " + arch );

    if(arch.contains("x86")|| arch.contains("x86_64") || arch.equals("armeabi-v7a") || arch.equals("arm64-v8a"))
    {
      AxonBaseActivity.gCPUArch = arch;
      return true;
    }

    AlertDialog.Builder builder;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      builder = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
    }else{
      builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
    }
    builder.setMessage(AxonBaseActivity.gActivity.getString(R.string.nonsupport_device));


    builder.setPositiveButton(AxonBaseActivity.gActivity.getString(R.string.exitmenu_confirm),
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            System.exit(0);
          }
        });
    builder.setCancelable(false);

    builder.create();
    builder.show();

    return false;
  }


  /**
   * Takes the primary ABI, which is the first of SUPPORTED_ABIS on API 21 and later or CPU_ABI
   * before that, and maps anything outside the four known names to the default. For example,
   * "armeabi" becomes "armeabi-v7a".
   */
  public static String getCPUArchitecture() {
    String arch = DEFAULT_CPU_ARCH;
    // android>5.0
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
      String[] abis = Build.SUPPORTED_ABIS;
      if (abis != null && abis.length > 0) {
        arch = abis[0];
      }
    }
    else {
      arch = Build.CPU_ABI;
    }

    if(!arch.equals("armeabi-v7a") && !arch.equals("arm64-v8a")
    && !arch.equals("x86")&& !arch.equals("x86_64")) {
      arch = DEFAULT_CPU_ARCH;
    }

    return arch;
  }
  /**
   * Calls the hidden static native_get through reflection; a static method ignores the receiver
   * passed to invoke. The inner catch handles lookup and invocation exceptions. The outer catch
   * also covers Errors, so any failure returns defaultValue.
   */
  public static String getSystemProperty(String key, String defaultValue) {
    try {
      try {
        Class clazz = Class.forName("android.os.SystemProperties");
        Method method = clazz.getDeclaredMethod("native_get", String.class, String.class);
        method.setAccessible(true);
        return (String) method.invoke(clazz, key, defaultValue);
      } catch (Exception e) {
        e.printStackTrace();
        return defaultValue;
      }
    } catch (Throwable e) {
      return defaultValue;
    }
  }

  public static void getLaunchIntentParams(){
    Intent intent = AxonBaseActivity.gActivity.getIntent();
    File file = new File(AxonBaseActivity.gActivity.getFilesDir() + "/" + "launchparams.txt");
    if(file != null && file.exists()){
      file.delete();
    }

    if(intent != null)
    {
      if(intent.getData() != null){
        String launchParams = intent.getData().getQuery();
        if(launchParams == null){
          launchParams = "";
        }
        LogUtils.e("launchParams : " + launchParams);

        FileWriter writer = null;
        try {
          writer = new FileWriter(file);
          writer.write(launchParams);
          writer.flush();

        } catch (IOException e) {
          e.printStackTrace();
        }
        finally {
          if (writer != null) {
            try {
              writer.flush();
              writer.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
      }
    }
  }
  /**
   * Compares package names case-insensitively against the installed list. That list holds only
   * packages visible to this app under the platform's package visibility rules.
   */
  public static boolean checkAppInstalled(String pkgName) {
    List<PackageInfo> packages = AxonBaseActivity.gActivity.getPackageManager().getInstalledPackages(0);
    for (PackageInfo packageInfo : packages) {
      if (packageInfo.packageName.equalsIgnoreCase(pkgName)) {
        return true;
      }
    }

    return false;
  }
  /**
   * Returns "true" or "false".
   */
  public static String isAppInstalled(String pkgName) {
    return "" + checkAppInstalled(pkgName);
  }
  /**
   * Runs on the UI thread and sets a plain-text clip labeled "axon-data".
   */
  public static void copyDataToClipboard(final String data){
    AxonBaseActivity.gActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        ClipboardManager cmb = (ClipboardManager) AxonBaseActivity.gActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("axon-data", data));
      }
    });
  }
  /**
   * strTime is a duration in milliseconds as decimal text. A non-numeric value makes parseLong
   * throw inside the posted Runnable on the UI thread. API 26 and later use a one-shot effect at
   * default amplitude.
   */
  public static void startVibrating(final String strTime){
    AxonBaseActivity.gActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Vibrator vibrator = (Vibrator) AxonBaseActivity.gActivity.getSystemService(Context.VIBRATOR_SERVICE);
        long time = Long.parseLong(strTime);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          vibrator.vibrate(VibrationEffect.createOneShot(time, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
          vibrator.vibrate(time);
        }
      }
    });
  }
  /**
   * Cancels any vibration in progress, whichever call started it.
   */
  public static void stopVibrating(String flag) {
    AxonBaseActivity.gActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Vibrator vibrator = (Vibrator) AxonBaseActivity.gActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.cancel();
      }
    });
  }

  /**
   * Only registers the battery receiver on the UI thread and returns nothing; battery data is
   * handled by PhoneInfoManager.
   */
  public static void getBattery(String flag){
    AxonBaseActivity.gActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        PhoneInfoManager.getInstance().registerBatteryReceiver();
      }
    });
  }
  public static String getNetworkType(String flag) {
    return PhoneInfoManager.getInstance().getNetworkType();
  }

  /**
   * Needs API 24 and device support. When both hold, it turns the mode on for gActivity's window;
   * otherwise it returns quietly.
   */
  public static void enableSustainedPerformanceMode(){
    boolean isSustainedPerformanceModeSupported;

    // Android N, API 24
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      // sustained performance mode is not supported.
      return;
    }

    PowerManager powerManager = (PowerManager) AxonBaseActivity.gActivity.getSystemService(Context.POWER_SERVICE);
    isSustainedPerformanceModeSupported = powerManager.isSustainedPerformanceModeSupported();
    if (isSustainedPerformanceModeSupported) {
      AxonBaseActivity.gActivity.getWindow().setSustainedPerformanceMode(true);
      LogUtils.d("enableSustainedPerformanceMode ");
    }
  }
  /**
   * Returns "1" when granted and "0" otherwise.
   */
  public static String hasPermissionGranted(String permission){
    int status = ActivityCompat.checkSelfPermission(AxonBaseActivity.gActivity, permission);

    return status ==  PackageManager.PERMISSION_GRANTED ? "1":"0";
  }
  /**
   * Returns at once; the user's answer arrives later through the activity's permission result
   * callback.
   */
  public static void requestPermission(String permission){
    // Code that handles the permission result must match on this request code.
    int requestCode = AxonHelperConstant.Permission.PERMISSION_CODE;
    ActivityCompat.requestPermissions(AxonBaseActivity.gActivity, new String[]{permission}, requestCode);
  }
  /**
   * Clears keep-screen-on on gActivity's window so the screen may turn off; powerNormalMode below
   * sets the same flag again.
   */
  public static void powerSaveMode(String flag){
    AxonBaseActivity.gActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if(AxonBaseActivity.gActivity != null)
        {
          AxonBaseActivity.gActivity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
      }
    });
  }
  public static void powerNormalMode(String flag){
    AxonBaseActivity.gActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if(AxonBaseActivity.gActivity != null)
        {
          AxonBaseActivity.gActivity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
      }
    });
  }
  // memory take up
  public static float getUsedMemoryFloat() {
    // Reads the total PSS of this process in kilobytes. It returns 0 when no memory info comes
    // back.
    float mem = 0.0f;
    ActivityManager am = (ActivityManager) AxonBaseActivity.gActivity.getSystemService(Context.ACTIVITY_SERVICE);
    int pid = android.os.Process.myPid();
    // 取得指定pid数组中所有应用程序的内存信息
    Debug.MemoryInfo[] memInfoArray = am.getProcessMemoryInfo(new int[] { pid });
    if (memInfoArray != null && memInfoArray.length != 0) {
      // 获得PSS (Proportional Set Size)内存值，这个值也是任务管理器中看到的内存值
      int pss = memInfoArray[0].getTotalPss();
      mem = pss;
    }

    return mem;
  }
  //计算应用的运存占用
  public static String getUsedMemory(String flag){
    float usedMem = getUsedMemoryFloat();

    // The cast applies to usedMem before the multiplication. For example, 150000 KB becomes
    // 153,600,000 bytes, and Formatter then produces a localized size text with units.
    long usage = (long) usedMem * 1024;// KB to bytes
    return Formatter.formatFileSize(AxonBaseActivity.gActivity, usage);
  }
  /**
   * Total RAM in whole mebibytes, using integer division. For example, 4294967296 bytes gives
   * "4096".
   */
  public static String getRAMTotalSize() {

    ActivityManager mActivityManager = (ActivityManager)AxonBaseActivity.gActivity.getSystemService(Context.ACTIVITY_SERVICE);
    ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
    mActivityManager.getMemoryInfo(info);
    return "" + info.totalMem/1024/1024;
  }
  public static void hyperLink(String url){
    AxonWebViewHelper.showWebView(url);
  }
  /**
   * A null or empty name does nothing. Any exception, for example when no activity handles the
   * Play Store intent, shows a toast instead.
   */
  public static void OpenAppStore(String packageName) {
    try {
      if (TextUtils.isEmpty(packageName)) {
        return;
      }
      Uri uri = Uri.parse("market://details?id=" + packageName);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      intent.setPackage("com.android.vending");
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      AxonBaseActivity.gActivity.startActivity(intent);
    }catch (Exception e){
      showToast(AxonBaseActivity.gActivity , "open googleplay failed");
    }
  }

  /**
   * Available bytes on the data partition in decimal megabytes with two decimals. For example,
   * 12,345,678,901 bytes gives "12345.68". The format uses the default locale, so the decimal
   * separator may be a comma.
   */
  public static String getFreeStorageSize(String flag)
  {
    StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
    Float size = stat.getAvailableBytes() / 1000.0f / 1000.0f;
    return String.format("%.2f", size);
  }
  /**
   * Same calculation and format as getFreeStorageSize, using total bytes.
   */
  public static String getTotalStorageSize(String flag)
  {
    StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
    Float size = stat.getTotalBytes() / 1000.0f / 1000.0f;
    return String.format("%.2f", size);
  }
  /** * 将文件 fileName 复制到 toFileName *
   * * @param fileName 源文件名
   * * @param toFileName 目标文件名 */
  public static void saveFileToSdCard(String fileName, String toFileName) {
    // Copies the source byte for byte in 2048-byte chunks, replacing any existing destination.
    // Errors are only printed. The buffered streams are closed before their underlying streams,
    // and the second close has no further effect.
    FileInputStream fileInputStream = null;
    BufferedInputStream bis = null;
    FileOutputStream fileOutputStream = null;

    BufferedOutputStream bos = null;
    try {
      fileInputStream = new FileInputStream(fileName);
      bis = new BufferedInputStream(fileInputStream);

      fileOutputStream = new FileOutputStream(toFileName);
      bos = new BufferedOutputStream(fileOutputStream);

      byte[] buffer = new byte[2048];
      int count = 0;
      while ((count = bis.read(buffer)) > 0) {
        bos.write(buffer, 0, count);
      }
      bos.flush();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (bis != null) {
        try {
          bis.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (fileInputStream != null) {
        try {
          fileInputStream.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (bos != null) {
        try {
          bos.flush();
          bos.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      if (fileOutputStream != null) {
        try {
          fileOutputStream.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }
  // support .jpg,.png file type will add to system albums
  public static void addImageToSystemAlbum(final String originalImagePath) {
    // Accepts only .jpg and .png, matched case-insensitively, and returns after logging for
    // anything else. It copies the file into an axonimage folder under the external path, then
    // asks the media scanner to index the copy.
    String fileType = "";
    String fileExt = "";
    if(originalImagePath.toLowerCase().endsWith(".jpg")){
      fileType = "image/jpeg";
      fileExt = ".jpg";
    }else if(originalImagePath.toLowerCase().endsWith(".png")){
      fileType = "image/png";
      fileExt = ".png";
    }else{
      fileType = "";
      fileExt = "";
    }

    if (fileType.equals("")) {
      LogUtils.e("文件格式不正确  " + originalImagePath);
      return;
    }

    String curTime = System.currentTimeMillis() + "";
    // The external path may or may not end in "/". A doubled separator resolves to the same
    // directory, and mkdir creates only this last level.
    String destDir = AxonUtils.getAxonSDCardPath() + "/axonimage/" ;
    File destDirFile = new File(destDir);
    if(!destDirFile.exists())
    {
      destDirFile.mkdir();
    }

    // Hashing the current time together with the source path gives each copy a new 32-hex name,
    // for example "<32 hex>.png", so repeated adds of one file do not collide.
    String imagePath = destDir + AxonUtils.MD5(curTime + originalImagePath) + fileExt;

    saveFileToSdCard(originalImagePath, imagePath);

      AxonBaseActivity.gActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://"+ imagePath)));
  }

  /**
   * Returns "true" or "false".
   */
  public static String isEmulator(String flag) {
    boolean isEmulator = checkEmulator();
    return isEmulator + "";
  }
  /**
   * Reports rooted if either the su and busybox file check or the /data write test succeeds, as
   * "true" or "false".
   */
  public static String isRooted(String flag) {
    boolean isRooted = checkSUFiles() || checkRooted();

    return isRooted + "";
  }
  /**
   * Writes a marker and reads it back, and counts as rooted only when the content matches exactly.
   * When the write fails, saveStringByPath just prints, readStringFromPath finds no file and
   * returns "", and the result is false.
   */
  public static boolean checkRooted(){
    try{
      // a write to /data only succeeds with root access
      String su_path = "/data/su_test";
      AxonUtils.saveStringByPath(su_path, "su_test");
      String su_content = AxonUtils.readStringFromPath(su_path);
      boolean isRooted = su_content.equals("su_test");
      return isRooted;
    } catch (Exception e){

    }
    return false;
  }
  /**
   * Needs both busybox and su, each in either /system/xbin or /system/bin.
   */
  public static boolean checkSUFiles(){
    boolean hasBusyBox = new File("/system/xbin/busybox").exists() || new File("/system/bin/busybox").exists();
    boolean hasSuBox = new File("/system/xbin/su").exists() || new File("/system/bin/su").exists();

    return hasBusyBox && hasSuBox;
  }
  /**
   * One matching Build field or a property score of 3 or more is enough.
   */
  public static boolean checkEmulator() {
    return checkEmulatorBuildConfig() || checkEmulatorProperties();
  }

  /**
   * Adds one point for each missing or suspicious property and flags an emulator at 3 of 5 points.
   * For example, an empty baseband, ro.debuggable "1" and an x86 ABI list give 3, which returns
   * true.
   */
  public static boolean checkEmulatorProperties(){
    int suspect = 0;
    String baseband = AxonBaseActivity.nativeGetSystemProperty("gsm.version.baseband", "");
    String debuggable = AxonBaseActivity.nativeGetSystemProperty("ro.debuggable","");
    String abi = AxonBaseActivity.nativeGetSystemProperty("ro.vendor.product.cpu.abilist","");
    String network = AxonBaseActivity.nativeGetSystemProperty("ro.telephony.default_network","");
    String ringtone = AxonBaseActivity.nativeGetSystemProperty("ro.config.ringtone", "");

    if(baseband.isEmpty()) {
      ++suspect;
    }

    if(debuggable.isEmpty() || debuggable.equals("1")){
      ++suspect;
    }

    if(abi.isEmpty() || abi.contains("x86")){
      ++suspect;
    }

    if(network.isEmpty()){
      ++suspect;
    }

    if(ringtone.isEmpty()){
      ++suspect;
    }

    LogUtils.e("suspect  " + suspect);

    return  suspect >= 3;
  }

  /**
   * A single match among these Build field markers is enough to return true.
   */
  public static boolean checkEmulatorBuildConfig(){
    return Build.MANUFACTURER.contains("Genymotion")
        || Build.MODEL.contains("google_sdk")
        || Build.MODEL.toLowerCase().contains("droid4x")
        || Build.MODEL.toLowerCase().contains("emulator")
        || Build.MODEL.contains("Android SDK built for x86")
        || "goldfish".equals(Build.HARDWARE)
        || "vbox86".equals(Build.HARDWARE)
        || Build.HARDWARE.toLowerCase().contains("nox")
        || Build.FINGERPRINT.startsWith("generic")
        || Build.FINGERPRINT.toLowerCase().contains("x86")
        || "sdk".equals(Build.PRODUCT)
        || "google_sdk".equals(Build.PRODUCT)
        || "sdk_x86".equals(Build.PRODUCT)
        || "vbox86p".equals(Build.PRODUCT)
        || Build.PRODUCT.toLowerCase().contains("nox")
        || Build.BOARD.toLowerCase().contains("nox")
        || Build.BOARD.toLowerCase().contains("x86")
        || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
  }
  /**
   * Unlike readJsonObject, only JSONException is caught, so any other runtime exception reaches
   * the caller.
   */
  public static JSONObject CreateJsonFromStr(String str){
    JSONObject jsonObject = null;
    try {
      jsonObject = new JSONObject(str);
    }catch (JSONException e){
      e.printStackTrace();
    }
    return jsonObject;
  }
  /**
   * Builds a modal dialog on gActivity with two buttons. Either button forwards to the callback,
   * and a null callback is allowed.
   */
  public static void showDialog(String title,String posButton,String negButton, AppDialogCallback callback){
    AlertDialog.Builder builder;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      builder = new AlertDialog.Builder(AxonBaseActivity.gActivity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
    }else{
      builder = new AlertDialog.Builder(AxonBaseActivity.gActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
    }
    builder.setMessage(title);

    builder.setPositiveButton(posButton,
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            if(callback != null) {
              callback.onDialogConfirm();
            }
          }
        });
    builder.setNegativeButton(negButton,
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            if(callback != null) {
              callback.onDialogCancel();
            }
          }
        });
    builder.create();
    builder.setCancelable(false);
    builder.show();
  }

  /**
   * Wraps showDialog. Confirm opens this app's system details settings in a new task and then
   * forwards onDialogConfirm. Cancel forwards only onDialogCancel.
   */
  public static void showAppSettingDialog(String title,String posButton,String negButton,AppDialogCallback callback){
    showDialog(title, posButton, negButton, new AppDialogCallback() {
      @Override
      public void onDialogConfirm() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
            Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", AxonBaseActivity.gActivity.getPackageName(), null));
        AxonBaseActivity.gActivity.startActivity(intent);

        if(callback != null){
          callback.onDialogConfirm();
        }
      }

      @Override
      public void onDialogCancel() {
        if(callback != null){
          callback.onDialogCancel();
        }
      }
    });
  }
}
