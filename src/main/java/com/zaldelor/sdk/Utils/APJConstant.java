/*
 * Gathers the fixed strings and numbers the SDK shares: log tag, hosts per region and environment,
 * URL schemes, charsets, content types, HTTP and signing header names, form field keys, version,
 * event paths, heartbeat interval, client error codes and local preference keys. Every member is
 * public static final and the class holds no state. The String constants are compile-time
 * constants, so their values are copied into the code that uses them, and changing one here only
 * takes effect in classes that are compiled again.
 */
package com.zaldelor.sdk.Utils;

import java.nio.charset.Charset;

/**
 * 定义 Game SDK 内部会使用到的静态变量
 */
public class APJConstant {
    // log TAG
    public static final String GAME_LOG_TAG = "ZaldeLorGameSDK";

    // API Host 常量
    public static final String BIGDATA_CENTER_HOST_PROD_JP      = "bigdata-prod.example:8888";
    /**
     * Big-data hosts for the JP region differ only by environment; each is written as host and
     * port with no scheme.
     */
    public static final String BIGDATA_CENTER_HOST_SANDBOX_JP   = "bigdata-dev.example:8888";

    /**
     * EUR entries are aliases of the JP values, so both regions reach the same big-data host for a
     * given environment, and changing a JP value changes the matching EUR value too.
     */
    public static final String BIGDATA_CENTER_HOST_PROD_EUR     = BIGDATA_CENTER_HOST_PROD_JP;
    public static final String BIGDATA_CENTER_HOST_SANDBOX_EUR  = BIGDATA_CENTER_HOST_SANDBOX_JP;


    /**
     * One SDK host per region and environment pair, four in all, each written as host and port
     * with no scheme.
     */
    public static final String SDK_HOST_PROD_JP         = "localhost:88884";
    public static final String SDK_HOST_SANDBOX_JP      = "localhost:88888";
    public static final String SDK_HOST_PROD_EUR        = "localhost:88883";
    public static final String SDK_HOST_SANDBOX_EUR     = "localhost:88887";

    // 签名相关
    public static final String APJ_API_CA_HEADER_TO_SIGN_PREFIX_SYSTEM  = "X-";
    // API 常量
    public static final String APJ_API_HTTP                             = "http://";
    public static final String APJ_API_HTTPS                            = "https://";
    /**
     * Charset.forName throws for unknown names, but UTF-8 and ISO-8859-1 are charsets every Java
     * platform must support, so loading this class does not fail on them.
     */
    public static final Charset APJ_API_ENCODING                        = Charset.forName("UTF-8");
    /**
     * HTTP header values are defined as Latin-1 octets; characters outside that range cannot be
     * encoded in this charset.
     */
    public static final Charset APJ_API_HEADER_ENCODING                 = Charset.forName("ISO-8859-1");
    /**
     * Each content type declares charset=UTF-8, in line with APJ_API_ENCODING.
     */
    public static final String APJ_API_CONTENT_TYPE_STREAM              = "application/octet-stream; charset=UTF-8";
    public static final String APJ_API_CONTENT_TYPE_FORM                = "application/x-www-form-urlencoded; charset=UTF-8";
    public static final String APJ_API_CONTENT_TYPE_JSON                = "application/json; charset=UTF-8";
    public static final String APJ_API_CONTENT_TYPE_XML                 = "application/xml; charset=UTF-8";
    public static final String APJ_API_CONTENT_TYPE_TEXT                = "application/text; charset=UTF-8";
    /**
     * Fixed User-Agent value with no version or device details in it.
     */
    public static final String APJ_API_USER_AGENT                       = "APJ-ANDROID-SDK-UA";
    /**
     * A bare line feed with no carriage return, so text joined with it differs byte for byte from
     * CRLF-joined text.
     */
    public static final String APJ_API_LF                               = "\n";
    /**
     * Standard HTTP header names; HTTP matches header names case-insensitively, and these keep the
     * usual capitalization.
     */
    public static final String APJ_API_HTTP_HEADER_HOST                 = "Host";
    public static final String APJ_API_HTTP_HEADER_ACCEPT               = "Accept";
    public static final String APJ_API_HTTP_HEADER_CONTENT_MD5          = "Content-MD5";
    public static final String APJ_API_HTTP_HEADER_CONTENT_TYPE         = "Content-Type";
    public static final String APJ_API_HTTP_HEADER_DATE                 = "Date";
    public static final String APJ_API_HTTP_HEADER_USER_AGENT           = "User-Agent";
    /**
     * HTTP method tokens are case-sensitive, so these stay in upper case.
     */
    public static final String APJ_API_GET                              = "GET";
    public static final String APJ_API_POST                             = "POST";
    public static final String APJ_API_PUT                              = "PUT";
    public static final String APJ_API_DELETE                           = "DELETE";
    /**
     * Custom header names each begin with the X- prefix declared above, with words joined by
     * hyphens.
     */
    public static final String APJ_API_X_CA_KEY                         = "X-Key";
    public static final String APJ_API_X_CA_SIGNATURE                   = "X-Signature";
    public static final String APJ_API_X_CA_CHANNEL_KEY                 = "X-Channel-Key";
    public static final String APJ_API_X_CA_SIGNATURE_HEADERS           = "X-Signature-Headers";
    /**
     * APJ_API_CA_VERSION_VALUE below holds the version as the string 1, not a number.
     */
    public static final String APJ_API_X_CA_VERSION                     = "X-Version";
    public static final String APJ_API_X_CA_NONCE                       = "X-Nonce";
    public static final String APJ_API_X_CA_TIMESTAMP                   = "X-Timestamp";

    // API Version
    public static final String APJ_API_CA_VERSION_VALUE                 = "1";

    // Public Param
    public static final String APJ_API_PUBLIC_FORM_GAME_ACCOUNT_ID          = "gAccountId";
    /**
     * Form keys are camelCase; game-supplied fields begin with g, SDK user and device ids with
     * apj, and the rest with app or device.
     */
    public static final String APJ_API_PUBLIC_FORM_GAME_SERVER_ID           = "gServerId";
    public static final String APJ_API_PUBLIC_FORM_GAME_ROLE_ID             = "gRoleId";
    public static final String APJ_API_PUBLIC_FORM_GAME_LEVEL               = "gLevel";
    public static final String APJ_API_PUBLIC_FORM_GAME_REFERRER_MEDIA      = "gReferrerMedia";
    public static final String APJ_API_PUBLIC_FORM_GAME_REFERRER_CAMPAIGN   = "gReferrerCampaign";
    public static final String APJ_API_PUBLIC_FORM_APJ_UID                  = "apjUID";
    public static final String APJ_API_PUBLIC_FORM_APJ_UDID                 = "apjUDID";
    public static final String APJ_API_PUBLIC_FORM_APP_CHANNEL_ID           = "appChannelId";
    public static final String APJ_API_PUBLIC_FORM_APP_VERSION              = "appVersion";
    public static final String APJ_API_PUBLIC_FORM_APP_PLATFORM             = "appPlatform";
    public static final String APJ_API_PUBLIC_FORM_DEVICE_IS_EMULATOR       = "deviceIsEmulator";
    public static final String APJ_API_PUBLIC_FORM_DEVICE_BRAND             = "deviceBrand";
    public static final String APJ_API_PUBLIC_FORM_DEVICE_MODEL             = "deviceModel";
    public static final String APJ_API_PUBLIC_FORM_DEVICE_OS_VERSION        = "deviceOsVersion";
    /**
     * Purchase fields reuse the g prefix of game-supplied values.
     */
    public static final String APJ_API_PUBLIC_FORM_IAP_PRODUCT_ID           = "gProductId";
    public static final String APJ_API_PUBLIC_FORM_IAP_PRODUCT_NAME         = "gProductName";
    public static final String APJ_API_PUBLIC_FORM_IAP_ORDER_AMOUNT         = "gOrderAmount";


    // Game SDK 常量
    public static final String GAME_SDK_VERSION         = "0.1.1";
    public static final String GAME_SDK_UNKNOWN_MARK    = "Unknown";

    // API PATH 定义
    // 启动游戏事件
    public static final String SDK_API_PATH_APP_LAUNCH          = "/v1/api/event/app_launch";
    // 游戏心跳事件
    public static final String SDK_API_PATH_APP_HEARTBEAT       = "/v1/api/event/app_heartbeat";
    // 游戏注册账号事件
    public static final String SDK_API_PATH_APP_REGISTER        = "/v1/api/event/app_register";
    // 游戏账号登录事件
    public static final String SDK_API_PATH_APP_LOGIN           = "/v1/api/event/app_login";
    // 角色升级事件
    public static final String SDK_API_PATH_APP_LEVEL_UP        = "/v1/api/event/app_level_up";
    // 新手教程开始事件
    public static final String SDK_API_PATH_APP_TUTORIAL_START      = "/v1/api/event/app_tutorial_start";
    // 新手教程结束事件
    public static final String SDK_API_PATH_APP_TUTORIAL_COMPLETE   = "/v1/api/event/app_tutorial_complete";
    // 货币消耗与获得事件
    public static final String SDK_API_PATH_APP_VCURRENCY           = "/v1/api/event/app_vcurrency";
    // 武将事件
    public static final String SDK_API_PATH_APP_HERO                = "/v1/api/event/app_hero";
    // 抽卡事件
    public static final String SDK_API_PATH_APP_GACHA               = "/v1/api/event/app_gacha";
    // 内购订单事件
    public static final String SDK_API_PATH_APP_PURCHASE            = "/v1/api/event/app_purchase";
    // 公会事件
    public static final String SDK_API_PATH_APP_GUILD   = "/v1/api/event/app_guild";


    // SDK 内部字段
    // Heartbeat 定时间隔
    public static final Integer GAME_HEARTBEAT_SCHEDULE_SECONDS = 300;

    // 错误信息格式
    public static final String SDK_CLIENT_ERROR_CODE        = "code";
    /**
     * The keys code and msg name the two fields of a client error entry.
     */
    public static final String SDK_CLIENT_ERROR_MSG         = "msg";
    /**
     * Error codes are boxed Integer constants, so compare them with equals or after unboxing; ==
     * on Integer objects is only dependable from -128 to 127, and these codes lie outside that
     * range.
     */
    public static final Integer SDK_CLIENT_ERROR_CODE_PARAM_REQUIRED                = 3001;
    public static final Integer SDK_CLIENT_ERROR_CODE_HTTP_FAILURE                  = 3002;
    /**
     * Codes run from 3001 to 3003, each distinct.
     */
    public static final Integer SDK_CLIENT_ERROR_CODE_PARAM_CONTAINS_INVALID_CHARS  = 3003;


    // PlayerPrefs Key
    // 首次启动游戏标识符
    public static final String PLAYER_PREFS_APP_IS_FIRST_OPEN                  = "ApjIsAppFirstOpen";
    // 热启动标识符
    public static final String PLAYER_PREFS_APP_IS_HOT_LAUNCH                  = "ApjIsAppHotLaunch";
    // 本地心跳超时时间
    public static final String PLAYER_PREFS_APP_HEARTBEAT_TIME                 = "ApjLocalAppHeartbeatTime";
    // 游戏启动心跳的开始时间，表示用户主动开始游戏的起始时间
    public static final String PLAYER_PREFS_APP_SCHEDULE_ACTIVE_START_TIME     = "ApjLocalAppActiveStart";
    // 游戏未触发逻辑停留时间，即，在游戏后台停留，或者按电源键息屏/解锁等时间
    public static final String PLAYER_PREFS_APP_UNSCHEDULED_TOTAL_TIME         = "ApjLocalAppUnScheduledTotalTime";
    // 设备 ADID
    public static final String PLAYER_PREFS_APJ_DEVICE_ADID                    = "ApjDeviceADID";
    // OneLink 深度连接参数
    public static final String PLAYER_PREFS_APJ_DEEPLINK_VAL                   = "OneLinkApjDeepLinkVal";
    // 游戏账号ID
    public static final String PLAYER_PREFS_GAME_ACCOUNT_ID                    = "ApjGameAccountId";
    // 游戏区服ID
    public static final String PLAYER_PREFS_GAME_SERVER_ID                     = "ApjGameServerId";
    // 游戏角色ID
    public static final String PLAYER_PREFS_GAME_ROLE_ID                       = "ApjGameRoleId";
    // 游戏角色等级
    public static final String PLAYER_PREFS_GAME_ROLE_LEVEL                    = "ApjGameRoleLevel";
    // 游戏引导开始时间
    public static final String PLAYER_PREFS_GAME_TUTORIAL_START_TIME           = "ApjGameRoleTutorialStartTime";
    // 游戏等级开始时间
    public static final String PLAYER_PREFS_GAME_ROLE_LEVEL_START_TIME         = "ApjGameRoleLevelStartTime";
    // 渠道媒体名称
    public static final String PLAYER_PREFS_MEDIA_NAME                         = "ApjLocalMedia";
    // 渠道活动名称
    public static final String PLAYER_PREFS_MEDIA_CAMPAIGN                    = "ApjLocalMediaCampaign";
    // 本地标记是否模拟器
    public static final String PLAYER_PREFS_DEVICE_IS_EMULATOR                 = "ApjDeviceIsEmulator";
    // SDK 用户ID
    public static final String PLAYER_PREFS_SDK_UID                            = "ApjSdkUid";
    // 设备真实ID
    public static final String PLAYER_PREFS_REAL_DEVICE_ID                     = "ApjRealDeviceID";

}
