/*
 * Holds the settings a game passes in to start the SDK and checks them before use. The constructor
 * forwards every argument to init, which fetches the shared logger from GameSDKFactory, sets its
 * level from the environment, keeps the application context and stores the raw strings unchecked.
 * isGameSDKConfigValid then checks the stored values in a fixed order (identifiers, environment,
 * region, platform, channel id, context, INTERNET permission) and stops at the first failure.
 * Product ids are not part of init and are set only through setAppProductIds.
 */
package com.zaldelor.sdk;

import android.Manifest;
import android.content.Context;
import android.util.Log;

import com.zaldelor.sdk.Utils.APJConstant;
import com.zaldelor.sdk.Utils.APJStringUtil;
import com.zaldelor.sdk.Utils.GameSDKFactory;
import com.zaldelor.sdk.Utils.GameSDKUtil;
import com.zaldelor.sdk.Utils.ILogger;
import com.zaldelor.sdk.Utils.LogLevel;

import java.util.Arrays;
import java.util.List;

public class GameSDKConfig {

    public static final String GAME_SDK_APP_SERVER_REGION_EUROPE    = "eur";
    public static final String GAME_SDK_APP_SERVER_REGION_JP        = "jp";

    public static final String ENVIRONMENT_SANDBOX      = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION   = "production";

    public static final String GAME_SDK_APP_PLATFORM_ANDROID        = "2";

    /**
     * Exact, case-sensitive values accepted for appServerRegion; Arrays.asList gives a fixed-size
     * list, so add or remove throws UnsupportedOperationException.
     */
    public static final List<String> supportedRegions = Arrays.asList(
            GAME_SDK_APP_SERVER_REGION_EUROPE,
            GAME_SDK_APP_SERVER_REGION_JP
    );

    // 遊戲標識
    public String appKey;
    // 渠道標誌
    public String appChannelKey;
    /**
     * Never written to the logs; the debug lines print *** in its place.
     */
    public String appChannelSecret;

    /**
     * Left null by init and the constructor until setAppProductIds is called.
     */
    public String[] appProductIds;

    // 數據迴圈地區
    public String appServerRegion;
    // 遊戲平台標識
    public String appPlatform;
    // 平台ID標識
    public String appChannelId;

    // 遊戲服URL
    public String gameCSURL;

    // 遊戲環境
    // sandbox 為沙盒環境
    public String environment;

    // Tenjin API key
    public String tenjinApiKey;

    /**
     * Holds the application context rather than the one passed in, so no reference to the caller's
     * component is kept; a null ctx stays null and fails validation.
     */
    public Context context;

    // Logger
    public ILogger logger;

    /**
     * 初始化 GameSDKConfig
     */
    public final void init(Context ctx,
                      String key,
                      String channelId,
                      String channelKey,
                      String channelSecret,
                      String serverRegion,
                      String platform,
                      String serverURL,
                      String env
                      ){
        Log.d(APJConstant.GAME_LOG_TAG, "GameSDKConfig init called");
        // 初始化 LOGGER
        logger = GameSDKFactory.getLogger();

        logger.debug("GameSDKConfig 收到的参数appChannelKey=%s,appChannelSecret=%s,appServerRegion=%s", channelKey,"***",serverRegion);
        logger.debug("GameSDKConfig 收到的参数appPlatform=%s,appChannelId=%s,gameCSURL=%s,environment=%s", platform, channelId, serverURL, env);

        //判断Loglevel
        LogLevel logLevel = GameSDKConfig.ENVIRONMENT_PRODUCTION.equals(env) ? LogLevel.SUPRESS : LogLevel.VERBOSE;
        // Any env other than exactly production, including null or sandbox, gives VERBOSE;
        // production gives SUPRESS, and the flag passed along is the same production test.
        logger.setLogLevel(logLevel, GameSDKConfig.ENVIRONMENT_PRODUCTION.equals(env));

        // 使用 applicationcontext
        context = ctx != null ? ctx.getApplicationContext() : ctx;
        // Values are stored as given, null and empty included; nothing is rejected until
        // isGameSDKConfigValid runs.
        appKey = key;
        appChannelKey = channelKey;
        appChannelSecret = channelSecret;
        appServerRegion = serverRegion;
        appPlatform = platform;
        appChannelId = channelId;
        gameCSURL = serverURL;
        environment = env;
    }

    /**
     * 配置可用性检测
     * @return true 校验通过, 没有错误 false 配置有错误
     */
    public boolean isGameSDKConfigValid(){
        logger = GameSDKFactory.getLogger();
        logger.debug("GameSDKConfig 收到的参数appKey=%s,appChannelKey=%s,appChannelSecret=%s,appServerRegion=%s", this.appKey,appChannelKey,"***",appServerRegion);
        logger.debug("GameSDKConfig 收到的参数appPlatform=%s,appChannelId=%s,gameCSURL=%s,environment=%s", appPlatform, appChannelId, gameCSURL, environment);
        // The && chain stops at the first null or empty identifier, so at most one Missing gameId
        // error is logged per call.
        boolean isIdentifierValid = isGameIdValid(this.appKey)
                && isGameIdValid(this.appChannelKey)
                && isGameIdValid(this.appChannelSecret)
                && isGameIdValid(this.appPlatform)
                && isGameIdValid(this.appChannelId);

        if (!isIdentifierValid){
            return false;
        }

        // Environment must be exactly sandbox or production; both log a warning, and any other
        // value, such as Production with a capital P, fails.
        if (APJStringUtil.isNullOrEmpty(environment)){
            logger.error("Missing environment");
            return false;
        } else if (environment.equals(ENVIRONMENT_SANDBOX)) {
            logger.warnInProduction("SANDBOX: GameSDK is running in Sandbox mode. Use this setting for testing. Don't forget to set environment to `production` before publishing!");
        } else if (environment.equals(ENVIRONMENT_PRODUCTION)) {
            logger.warnInProduction("PRODUCTION: GameSDK is running in Production mode. Use this setting only for the build that you want to publish. Set the environment to `sandbox` if you want to test your app!");
        } else {
            logger.error("GameSDKConfig Unknown environment '%s'", environment);
            return false;
        }

        // For example jp passes, while JP or an empty string fail.
        if (APJStringUtil.isNullOrEmpty(appServerRegion) || !supportedRegions.contains(appServerRegion)){
            logger.error("Missing or Error appServerRegion");
            return false;
        }

        // appPlatform is non-empty here because the identifier check already passed, so equals
        // cannot meet null; only "2" is accepted.
        if (!appPlatform.equals(GAME_SDK_APP_PLATFORM_ANDROID)){
            return false;
        }

        // appChannelId must also satisfy APJStringUtil.isNumeric.
        if (APJStringUtil.isNullOrEmpty(appServerRegion) || !APJStringUtil.isNumeric(appChannelId)){
            logger.error("Missing or Error appChannelId");
            return false;
        }

        if (context == null) {
            logger.error("GameSDKConfig Missing context");
            return false;
        }
        // Runs only after context is known to be non-null, since the context is handed to
        // checkPermission.
        if (!GameSDKUtil.checkPermission(context, Manifest.permission.INTERNET)) {
            logger.error("GameSDKConfig Missing permission");
            return false;
        }

        return true;
    }

    /**
     * init is final, so a subclass cannot override it and have its version run from this
     * constructor before its own fields are set.
     */
    public GameSDKConfig(Context ctx,
                         String key,
                         String channelId,
                         String channelKey,
                         String channelSecret,
                         String serverRegion,
                         String platform,
                         String serverURL,
                         String env
                         ){

        init(ctx, key, channelId, channelKey, channelSecret, serverRegion, platform, serverURL, env);
    }

    /**
     * 封装对 ID 的空值检查
     * @param gameId 待检测游戏ID
     * @return false 标识 GameID 校验有误, true 标识 GameID 可用
     */
    public final boolean isGameIdValid(String gameId){
        // Uses the logger set by init, which the constructor always calls first.
        if (APJStringUtil.isNullOrEmpty(gameId)){
            logger.error("Missing gameId");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it change this config.
     */
    public String[] getAppProductIds() {
        return appProductIds;
    }

    public void setAppProductIds(String[] appProductIds) {
        this.appProductIds = appProductIds;
    }
}
