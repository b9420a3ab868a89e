package com.garneto.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Message;
import android.util.Log;

import com.norlero.eu.R;
import com.garneto.axonlib.AxonHelperConstant.SDK;
import com.garneto.axonlib.LogUtils;
import com.garneto.axonlib.base.AxonBaseActivity;
import com.garneto.axonlib.sdk.AxonSdkHelper;

/**
 * SDK callback whose lifecycle hooks are empty; only doInit, doPay, doExit, onExit and
 * doSubmitExtendData have logic.
 */
public class Axon3dSdkCallback implements AxonSdkHelper.SDKCallback {

    private boolean mIsOncreatePermissionsGranted;
    public static final String TAG = "SDK_CALLBACK";
    private boolean hasInited;

    public static final int PERMISSION_ONCREATE = 9999;

    private boolean mDeniedForeverDialogShow;
    public AxonBaseActivity mActivity;

    public void initThirdSdkCallback(AxonBaseActivity mActivity) {
        this.mActivity = mActivity;
        // The activity asks for no permission when it is created; what it needs then is granted
        // at install.
        mIsOncreatePermissionsGranted = true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.garneto.axonlib.sdk.AxonSdkHelper.SDKCallback#getSdkInfo()
     */
    @Override
    public String getSdkInfo() {
        return "";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garneto.axonlib.sdk.AxonSdkHelper.SDKCallback#onRestart()
     */
    @Override
    public void onRestart() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garneto.axonlib.sdk.AxonSdkHelper.SDKCallback#onStart()
     */
    @Override
    public void onStart() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garneto.axonlib.sdk.AxonSdkHelper.SDKCallback#onResume()
     */
    @Override
    public void onResume() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garneto.axonlib.sdk.AxonSdkHelper.SDKCallback#onPause()
     */
    @Override
    public void onPause() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garneto.axonlib.sdk.AxonSdkHelper.SDKCallback#onStop()
     */
    @Override
    public void onStop() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garneto.axonlib.sdk.AxonSdkHelper.SDKCallback#onDestroy()
     */
    @Override
    public void onDestroy() {

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.garneto.axonlib.sdk.AxonSdkHelper.SDKCallback#onNewIntent(android
     * .content.Intent)
     */
    @Override
    public void onNewIntent(Intent intent) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.garneto.axonlib.sdk.AxonSdkHelper.SDKCallback#onConfigurationChanged
     * (android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garneto.axonlib.sdk.AxonSdkHelper.SDKCallback#doInit(android
     * .app.Activity, android.os.Message)
     */
    @Override
    public void doInit(Activity activity, Message msg) {
        Log.e("axon3d", "开始初始化");

        // mIsOncreatePermissionsGranted is set by initThirdSdkCallback; without it _doInit is
        // skipped.
        if (mIsOncreatePermissionsGranted) {
            _doInit(activity, msg);
        } else {
            Log.e("axon3d", "初始化取消, 因为权限不够");
        }
    }

    /**
     * Empty hook meant to hold the real SDK initialisation; doInit reaches it only when the
     * permission flag is true.
     */
    public void _doInit(Activity activity, Message msg) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garneto.axonlib.sdk.AxonSdkHelper.SDKCallback#doLogin(android
     * .app.Activity, android.os.Message)
     */
    @Override
    public void doLogin(Activity activity, Message msg) {
        Log.e("axon3d", "开始登录");
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.garneto.axonlib.sdk.AxonSdkHelper.SDKCallback#doSwitchUser(android
     * .app.Activity, android.os.Message)
     */
    @Override
    public void doSwitchUser(Activity activity, Message msg) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garneto.axonlib.sdk.AxonSdkHelper.SDKCallback#doLogout(android
     * .app.Activity, android.os.Message)
     */
    @Override
    public void doLogout(Activity activity, Message msg) {
        Log.e("axon3d", "开始登出");
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.garneto.axonlib.sdk.AxonSdkHelper.SDKCallback#doUserCenter(android
     * .app.Activity, android.os.Message)
     */
    @Override
    public void doUserCenter(Activity activity, Message msg) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garneto.axonlib.sdk.AxonSdkHelper.SDKCallback#doCharge(android
     * .app.Activity, android.os.Message)
     */
    @Override
    public void doCharge(Activity activity, Message msg) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garneto.axonlib.sdk.AxonSdkHelper.SDKCallback#doPay(android
     * .app.Activity, android.os.Message)
     */
    @Override
    public void doPay(Activity activity, Message msg) {
        Log.e(TAG, "开始支付");
        // payinfo.txt is read as tab-separated fields; the order fixes each meaning, so indices 0
        // to 12 must not shift.
        String[] info = AxonSdkHelper.getParamsFromFile("payinfo.txt", "\t");
        // Too few fields sends SDK_PAY_RESPONSE with arg1 = -1 back through the helper as a
        // failure result and stops the payment.
        if (info.length < SDK.SDK_PAY_ARGS_LENGTH) {
            Message message = new Message();
            message.arg1 = -1;
            AxonSdkHelper.getInstance().sendSdkMessage(SDK.SDK_PAY_RESPONSE, message);
            return;
        }
        for (String string : info) {
            System.out.println("dopay ---------------  " + string);
        }

        // 游戏区服码
        String gAreaNo = info[0];
        // 游戏区服名字
        String gAreaName = info[1];
        // 角色等级
        String roleLevel = info[2];
        // 角色ID
        String roleId = info[3];
        // 角色名
        String roleName = info[4];

        String extType = info[5];
        // 后台ID
        String uid = info[6];
        // 商品ID
        String goodsId = info[7];
        // 商品的数量
        String goodsCount = info[8];

        // 计费代号
        String goodsName = info[9];
        // 总金额
        String sumMoney = info[10];
        String copyRight = info[11];
        String extraInfos = info[12];
        // 验证数据是否ok
        if (!checkPayParam(extraInfos)) {
            return;
        }
        // 解析
        String[] splitSign = extraInfos.split(";");
        // 验证数据是否ok
        if (!checkPayParam(splitSign)) {
            return;
        }
        // 取第二段
        String extras = splitSign[1];
        // 验证数据是否ok
        if (!checkPayParam(extras)) {
            return;
        }
        // 解析
        String[] spGoodsId = extras.split("=");
        // 验证数据是否ok
        if (!checkPayParam(spGoodsId)) {
            return;
        }
        // 商品ID
        String extID = spGoodsId[1];
        // 验证数据是否ok
        if (!checkPayParam(extID)) {
            return;
        }
        LogUtils.e("itemId===" + extID);
        LogUtils.e("itemName===" + goodsName);
        LogUtils.e("money===" + sumMoney);
        LogUtils.e("roleLevel===" + roleLevel);
        LogUtils.e("extra===" + extraInfos);

    }

    /**
     * Shared check for the pay fields; it logs the same message whichever field is null or, for a
     * split field, lacks the second part that is read.
     */
    private boolean checkPayParam(Object param) {
        if (param == null || (param instanceof String[] && ((String[]) param).length < 2)) {
            LogUtils.e("extraInfos 为空");
            return false;
        } else {
            return true;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.garneto.axonlib.sdk.AxonSdkHelper.SDKCallback#doSetRoleData(android
     * .app.Activity, android.os.Message)
     */
    @Override
    public void doSetRoleData(Activity activity, Message msg) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.garneto.axonlib.sdk.AxonSdkHelper.SDKCallback#onInit(android.app
     * .Activity, android.os.Message, java.lang.String)
     */
    @Override
    public void onInit(Activity activity, Message msg, String data) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.garneto.axonlib.sdk.AxonSdkHelper.SDKCallback#onLogin(android.app
     * .Activity, android.os.Message, java.lang.String)
     */
    @Override
    public void onLogin(Activity activity, Message msg, String data) {
        int resultCode = msg.arg1;
        String[] platformInfo = (String[]) msg.obj;

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.garneto.axonlib.sdk.AxonSdkHelper.SDKCallback#onSwitchUser(android
     * .app.Activity, android.os.Message)
     */
    @Override
    public void onSwitchUser(Activity activity, Message msg) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.garneto.axonlib.sdk.AxonSdkHelper.SDKCallback#onLogout(android.app
     * .Activity, android.os.Message)
     */
    @Override
    public void onLogout(Activity activity, Message msg) {
        int resultCode = msg.arg1;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.garneto.axonlib.sdk.AxonSdkHelper.SDKCallback#getSdkUserInfo()
     */
    @Override
    public String getSdkUserInfo() {
        return "";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garneto.axonlib.sdk.AxonSdkHelper.SDKCallback#onExit(android
     * .app.Activity, android.os.Message)
     */
    @Override
    public void onExit(Activity activity, Message msg) {
        // Exit confirmation; strings come from the static AxonBaseActivity.gActivity, so it must
        // be set before this runs, while the dialog itself is built on the given activity.
        new AlertDialog.Builder(activity,
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(
                AxonBaseActivity.gActivity.getString(R.string.exitmenu_message))
                .setPositiveButton(
                        AxonBaseActivity.gActivity.getString(R.string.exitmenu_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming kills the whole process at once; no lifecycle
                                // callbacks such as onDestroy run afterwards.
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        })
                .setNegativeButton(
                        AxonBaseActivity.gActivity.getString(R.string.exitmenu_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                .show();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garneto.axonlib.sdk.AxonSdkHelper.SDKCallback#doExit(android
     * .app.Activity, android.os.Message)
     */
    @Override
    public void doExit(Activity activity, Message msg) {
        // Asks the helper, through SDK_EXIT_RESPONSE, to handle exit; the dialog itself is shown
        // from onExit.
        AxonSdkHelper.getInstance().sendSdkEmptyMessage(SDK.SDK_EXIT_RESPONSE);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.garneto.axonlib.sdk.AxonSdkHelper.SDKCallback#onSetRoleData(android
     * .app.Activity, android.os.Message)
     */
    @Override
    public void onSetRoleData(Activity activity, Message msg) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.garneto.axonlib.sdk.AxonSdkHelper.SDKCallback#onUserCenter(android
     * .app.Activity, android.os.Message)
     */
    @Override
    public void onUserCenter(Activity activity, Message msg) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garneto.axonlib.sdk.AxonSdkHelper.SDKCallback#onCharge(android
     * .app.Activity, android.os.Message)
     */
    @Override
    public void onCharge(Activity activity, Message msg) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garneto.axonlib.sdk.AxonSdkHelper.SDKCallback#onPay(android
     * .app.Activity, android.os.Message)
     */
    @Override
    public void onPay(Activity activity, Message msg) {
        int resCode = msg.arg1;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.garneto.axonlib.sdk.AxonSdkHelper.SDKCallback#doSubmitExtendData
     * (android.app.Activity, android.os.Message)
     */
    @Override
    public void doSubmitExtendData(Activity activity, Message msg) {

        // extendData.txt is read as tab-separated fields; fields 0 to 11 are read by position.
        String[] info = AxonSdkHelper
                .getParamsFromFile("extendData.txt", "\t");
        // Too few fields sends SDK_SUBMITEXTEND_RESPONSE with arg1 = -1 as a failure result and
        // returns.
        if (info.length < SDK.SDK_EXTDATA_ARGS_LENGTH) {
            Message message = new Message();
            message.arg1 = -1;
            AxonSdkHelper.getInstance().sendSdkMessage(SDK.SDK_SUBMITEXTEND_RESPONSE, message);
            return;
        }
        for (String string : info) {
            System.out.println("doSubmitExtendData ---------------  " + string);
        }

        String gamearea = info[0];
        String realname = info[1];

        String level = info[2];
        String rolename = info[3];
        String createtime = info[4];

        String vipOffTime = info[5];
        String sex = info[6];
        String viplevel = info[7];

        String areaId = info[8];
        String areaName = info[9];
        String extratype = info[10];
        String isAfter = info[11];

        if (vipOffTime != null) {
            vipOffTime.equals("");
        }

        Log.e("axon3d", "SDK_CALLBACK extType ----" + Integer.parseInt(extratype));
        // extratype must be a decimal integer, or parseInt throws NumberFormatException and
        // nothing here catches it; a type without a case is ignored.
        switch (Integer.parseInt(extratype)) {

            case SDK.SDK_ROLE_INFO_CREATE:// 创建角色
                Log.e(TAG, "创建角色");
                break;
            case SDK.SDK_ROLE_INFO_LOGIN:// 角色登陆游戏
                Log.e(TAG, "进入游戏！");
                // For areaId "3" and areaName "S3" this gives "3-(S3)".
                String extras = String.format("%s-(%s)", areaId, areaName);
                break;
            case SDK.SDK_ROLE_INFO_LEVELUP:// 角色升级
                Log.e("axon3d", "SDK_CALLBACK 角色升级  " + level);
                Log.e("axon3d", "SDK_CALLBACK 角色升级 埋点 "
                        + (level != null ? Integer.parseInt(level) : 0));
                break;
            case SDK.SDK_ROLE_INFO_CHANGENAME:
                Log.e(TAG, "角色改名！");
                break;
            case SDK.SDK_ROLE_INFO_VIP_CHANGE: // VIP等级升级
                Log.e(TAG, "vip升级" + viplevel);
                if (viplevel != null) {
                    Integer.parseInt(viplevel);
                }
                break;
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.garneto.axonlib.sdk.AxonSdkHelper.SDKCallback#onSubmitExtendData
     * (android.app.Activity, android.os.Message)
     */
    @Override
    public void onSubmitExtendData(Activity activity, Message msg) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.garneto.axonlib.sdk.AxonSdkHelper.SDKCallback#onActivityResult(int
     * , int, android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
