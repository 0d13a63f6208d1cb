/*
 * Gathers device, SIM, network, screen and app facts into fields once, when the singleton is
 * built, and copies them into the query string of xUtils requests through addCommonParams. The
 * constructor calls loadAll, which runs the getters in a fixed order. Most getters treat an empty
 * field (or 0) as "not read yet", so a value is fetched once and then reused. The user id (cuid)
 * is looked up in several places in turn: the in-memory field, SharedPreferences, a system
 * setting, and an encrypted file on external storage. If none holds it, it is hashed from IMEI,
 * Android ID and a random UUID, then written back to those stores.
 */
package com.zendalia.magiclockscreenmaster.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

import org.xutils.http.RequestParams;

/**
 * 提供产品名称、UUID、cuid计算，公共请求参数、
 * 执行cuid计算和基础cuid的获取 
 */
public class CommonInfoProducer {
	/**
	 *  渠道号
	 */
	private String channelId = "00000a";
	/**
	 * 产品号 + 渠道号
	 */
	private String appCuid =  "YOUR_APP_ID" + "_" + channelId;
    /**
     * Held for the life of the singleton; every getter that reads a system service, setting or
     * package info goes through it.
     */
    private Context context = null;
    /**
     *  产品标识
     */
    private String appId = "YOUR_APP_ID";
    /**
     * Empty means not read yet; getOsVersion fills it once.
     */
    private String osVersion = "";
    private String unusedName = "";
    /**
     * Filled by getImsi; stays empty when the subscriber id is missing or contains a colon.
     */
    private String imsi = "";
    /**
     * Resolved once by getCuid and sent URL-encoded as the cuid parameter.
     */
    private String cuid = "";
    /**
     * 6 is the same code getNetworkType returns when neither Wi-Fi nor a mobile network is found.
     */
    private int networkType = 6;
    /**
     * Built as MANUFACTURER_MODEL; any '_' inside either part becomes '-', so exactly one '_'
     * separates the two.
     */
    private String deviceModel = "";
    /**
     * First three characters of the network operator string, set by readCellInfo only when that
     * string is longer than three characters; otherwise stays "0".
     */
    private String mcc = "0";
    /**
     * Set by getImsi from the IMSI, then replaced by the CDMA system id in readCellInfo, so the
     * call order in loadAll decides which value is sent.
     */
    private String mno = "";
    /**
     * lac and cid are normalized by orZero in readCellInfo's finally block, so they are never left
     * empty.
     */
    private String lac = "0";
    private String cid = "0";

    private String macAddress = "";
    private String androidId = "";
    private String osLevel = "";
    private String bssid = "";
    /**
     * Stored as width_height, e.g. "1080_1920", while width and height below keep the two numbers
     * for separate parameters.
     */
    private String screenSize = "";
    /**
     * Only getScreenSize sets width and height; they stay "0" if it fails before reading the
     * display.
     */
    private String width = "0";
    private String height = "0";
    /**
     * After getLanguage this is only ever "zh" or "en".
     */
    private String language = "zh";
    /**
     * 0 also means "not read yet", so getDensityDpi retries while it is 0.
     */
    private int densityDpi = 0;
    private String ipAddress = "";
    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * object.
     */
    private static volatile CommonInfoProducer instance = null;
    private String platformType = "2";
    /**
     * 应用版本号
     */
    private String versionName = "1.0.0.0";
    private String unusedText = "";
    private Properties properties = null;
    /**
     * Static, so the IMEI read by getImei is shared by every caller; once non-empty it is never
     * read from TelephonyManager again.
     */
    public static String deviceId = "";//imei 号

    /**
     * Loads everything up front so addCommonParams can mostly read fields instead of querying
     * system services on each request.
     */
    private CommonInfoProducer(Context ctx) {
        super();
        this.context = ctx;
        this.loadAll();
    }
    /***
     * 判断网络
     * @param subtype
     * @return
     */
    private static int mapNetworkSubtype(int subtype) {
        // Maps a TelephonyManager subtype to the code sent as net_type: 4, 3 or 2 for the listed
        // groups, and 5 for any other subtype, including unknown. The bare numbers 19 and 21 are
        // subtype values with no public named constant; keep them in their groups.
        switch (subtype) {
            // These technologies map to 4.
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 4;
            // This group, which also holds IWLAN and NR, maps to 3.
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_NR:
            case 21:
                return 3;
            // LTE maps to 2, so the codes do not rise with network speed.
            case TelephonyManager.NETWORK_TYPE_LTE:
            case 19:
                return 2;

            default:
                return 5;
        }
    }
    /**
     * Double-checked locking: the outer check skips the lock once built, the inner check stops two
     * threads from both constructing. Only the Context from the first call is kept; later
     * arguments are ignored.
     */
    public static CommonInfoProducer getInstance(Context context) {
        if (instance == null) {
            synchronized (CommonInfoProducer.class) {
                if (instance == null) {
                    instance = new CommonInfoProducer(context);
                }
            }
        }

        return instance;
    }
    // 写入系统设置
    private void putSystemSetting(String key, String value) {
        // Without WRITE_SETTINGS the write is skipped silently, and any exception from the
        // provider is only logged, so callers cannot tell whether the value was stored.
        if (hasPermission(context, "android.permission.WRITE_SETTINGS"))
            try {
                Settings.System.putString(context.getContentResolver(), key,
                        value);
            } catch (Exception e) {
                LogUtils.error("CommonInfoProducer",
                        "Settings.System.getString or putString failed");
            }

    }

    /**
     * True only when the check returns PERMISSION_GRANTED for the calling process or this app.
     */
    private static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Turns null, empty, or any value containing ':' into "", otherwise returns it unchanged; e.g.
     * "a:b" becomes "" while "12345" stays.
     */
    private String filterValue(String value) {
        String ret = "";
        if (value != null && value.contains(":"))
            ret = "";
        else if (TextUtils.isEmpty(value))
            ret = "";
        else
            ret = value;
        return ret;
    }

    /**
     * Same rule as filterValue but yields "0" instead of "", which suits numeric fields such as
     * lac and cid.
     */
    private String orZero(String value) {
        if (TextUtils.isEmpty(value))
            return "0";
        else if (value.contains(":"))
            return "0";
        else
            return value;
    }

    /**
     * 产品系统号
     * @return
     */
    private String getOsVersion() {
        // Read once from Build.VERSION.RELEASE; '_' is turned into '-' as in getDeviceModel, and a
        // missing release becomes "0.0".
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = android.os.Build.VERSION.RELEASE;
            if (TextUtils.isEmpty(osVersion))
                osVersion = "0.0";
            else
                osVersion = osVersion.replace("_", "-");
        }
        return osVersion;
    }

    /**
     * urlencode加密
     * @param value
     * @return
     */
    private String urlEncode(String value) {
        // On the checked exception the unencoded value is returned; UTF-8 is a charset every Java
        // platform must support.
        try {
            value = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取imei 码
     * @return
     */
    private String getImei() {
        // Only an empty static deviceId triggers a new TelephonyManager lookup.
        if (TextUtils.isEmpty(deviceId)) {
            try {
                TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (mTelephonyMgr != null) {
                    // getDeviceId throws a SecurityException without phone-state permission; the
                    // catch then leaves deviceId as it was.
                    deviceId = mTelephonyMgr.getDeviceId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after the catch too, so a null result ends up as "".
            deviceId = filterValue(deviceId);
        }
        return deviceId;
    }

    /**
     * 请求参数加密
     * @param value
     * @return
     */
    private String encodeParam(String value) {
        // Empty input is returned as is; otherwise it is passed through encryptChannel, which uses
        // the cuid, then URL-encoded so the result can travel in a query string.
        try {
            if (!TextUtils.isEmpty(value)) {
                value = encryptChannel(value);
                value = URLEncoder.encode(value, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 语言获取
     * @return
     */
    private String getLanguage() {
        // Re-read on every call, so a locale change shows up in the next request; any language
        // other than "zh" is reported as "en".
        try {
            language = Locale.getDefault().getLanguage();
            if (!language.equals("zh")) {
                language = "en";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return language;
    }

    /**
     * 将 cuid 缓存到文件中
     * @param cuidstr
     */
    private static void writeCuidBackup(String cuidstr) {
        // Empty ids are never written. Each write overwrites zendalia/.cuid on external storage.
        if (TextUtils.isEmpty(cuidstr))
            return;

        // Same path readCuidBackup reads from; mkdirs on the parent creates the folder on first
        // write.
        File sdcardBackup = new File(Environment.getExternalStorageDirectory(),
                "zendalia/.cuid");

        FileWriter fw = null;
        try {
            new File(sdcardBackup.getParent()).mkdirs();
            fw = new FileWriter(sdcardBackup, false);

            // Encrypted with CryptoUtils, then Base64-encoded; readCuidBackup undoes these in
            // reverse order with the same two arguments.
            String encoded = Base64Codec.encode(CryptoUtils.encrypt(
                    "YOUR_CUID_KEY_16", "YOUR_CUID_KEY_16",
                    cuidstr.getBytes()), "utf-8");
            LogUtils.debug("CommonInfoProducer", ">>> Write encoded ：\r\n" + encoded);

            fw.write(encoded);
            fw.flush();
            fw.close();
            // Nulling fw after a successful close keeps the finally block from closing it a second
            // time.
            fw = null;
        } catch (IOException e) {
            // IOException covers opening or writing the file; the broader catch below covers
            // failures in encryption or encoding.
            LogUtils.error("CommonInfoProducer", "Write sdcard backup fail!\r\n");
        } catch (Exception e) {
            LogUtils.error("CommonInfoProducer", "Encode sdcard backup fail!\r\n");
        } finally {
            if (fw != null)
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Reads the subscriber id once and derives mno from it. An empty or filtered id leaves imsi ""
     * and mno "0". An id too short for substring throws, and the catch leaves mno unchanged.
     */
    private String getImsi() {
        if (TextUtils.isEmpty(imsi)) {
            try {
                TelephonyManager mTelephonyMgr = (TelephonyManager) this.context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (mTelephonyMgr != null) {
                    imsi = mTelephonyMgr.getSubscriberId();
                }

                imsi = filterValue(imsi);
                // For a non-empty id, mno takes the characters at index 3 and 4; e.g.
                // "460001234567890" gives "00".
                if (TextUtils.isEmpty(imsi))
                    mno = "0";
                else
                    mno = imsi.substring(3, 5);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imsi;
    }

    /**
     * 获取用户唯一性标示
     * @return
     */
    private String getCuid() {
        // Lookup order: field, then the SharedPreferences cache, then createCuid. Only a freshly
        // created non-empty id is cached, and commit() writes it synchronously before returning.
        if (TextUtils.isEmpty(cuid)) {
            cuid = readCuidCache();
            if (TextUtils.isEmpty(cuid)) {
                cuid = createCuid();
                if (!TextUtils.isEmpty(cuid)) {
                    // 写缓存
                    context.getSharedPreferences("hj_settings", Context.MODE_PRIVATE).edit().putString(
                            "hj_cuid_cache", cuid).commit();
                }
            }
        }
        return cuid;
    }

    /**
     * 网络状态获取
     * @return
     */
    private int getNetworkType() {
        // Returns 1 for Wi-Fi, mapNetworkSubtype's code for mobile, and 6 for any other type or
        // any exception, including when there is no active network.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) this.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo netInfo = connectivityManager
                        .getActiveNetworkInfo();

                int type = netInfo.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    return 1;
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    return mapNetworkSubtype(netInfo.getSubtype());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 6;
    }

    /**
     * 手机型号获取
     */
    private String getDeviceModel() {
        // e.g. manufacturer "Foo_Bar" and model "X1" give "Foo-Bar_X1"; an empty part becomes
        // "NUL".
        if (TextUtils.isEmpty(deviceModel)) {
            String model = android.os.Build.MODEL;
            if (TextUtils.isEmpty(model))
                model = "NUL";
            else
                model = model.replace("_", "-");

            String manufacturer = android.os.Build.MANUFACTURER;
            if (TextUtils.isEmpty(manufacturer))
                manufacturer = "NUL";
            else
                manufacturer = manufacturer.replace("_", "-");

            deviceModel = manufacturer + "_" + model;
        }
        return deviceModel;
    }

    /**
     * mac 地址
     * @return
     */
    private String getMacAddress() {
        // A failed or empty read leaves "", and because the empty check gates the lookup, the next
        // call tries again.
        if (TextUtils.isEmpty(macAddress)) {
            try {
                WifiManager wifi = (WifiManager) this.context
                        .getSystemService(Context.WIFI_SERVICE);
                if (wifi != null) {
                    WifiInfo info = wifi.getConnectionInfo();
                    if (info != null)
                        macAddress = info.getMacAddress();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(macAddress))
                macAddress = "";
        }
        return macAddress;
    }

    /**
     * android id 地址
     * @return
     */
    private String getAndroidId() {
        // Same retry-while-empty rule as getMacAddress.
        if (TextUtils.isEmpty(androidId)) {
            try {
                androidId = Settings.Secure.getString(
                        this.context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                LogUtils.error("CommonInfoProducer",
                        "Settings.System.getString or putString failed");
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(androidId))
                androidId = "";
        }
        return androidId;
    }

    /**
     * oslevel
     * @return
     */
    private String getOsLevel() {
        // SDK_INT as text, e.g. "29".
        if (TextUtils.isEmpty(osLevel)) {
            osLevel = String.valueOf(Build.VERSION.SDK_INT);
            if (TextUtils.isEmpty(osLevel))
                osLevel = "0";
        }
        return osLevel;
    }

    /**
     * wifi 地址 获取
     * @return
     */
    private String getBssid() {
        // Same retry-while-empty rule as getMacAddress.
        if (TextUtils.isEmpty(bssid)) {
            try {
                WifiManager wifi = (WifiManager) this.context
                        .getSystemService(Context.WIFI_SERVICE);
                if (wifi != null) {
                    WifiInfo info = wifi.getConnectionInfo();
                    if (info != null)
                        bssid = info.getBSSID();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(bssid))
                bssid = "";
        }
        return bssid;
    }

    /***
     * 屏幕尺寸获取
     * @return
     */
    @SuppressLint("NewApi")
	private String getScreenSize() {
        // Above HONEYCOMB_MR2 the size comes from Display.getSize; older releases use getWidth and
        // getHeight. Both paths set screenSize, width and height together.
        if (TextUtils.isEmpty(screenSize)) {
            try {
                WindowManager wm = (WindowManager) this.context
                        .getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {

                    Point point = new Point();
                    display.getSize(point);
                    screenSize = point.x + "_" + point.y;

                    width = point.x + "";
                    height = point.y + "";
                } else {
                    screenSize = display.getWidth() + "_" + display.getHeight();
                    width = display.getWidth() + "";
                    height = display.getHeight() + "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(screenSize))
                screenSize = "";
        }
        return screenSize;
    }

    /***
     * 屏幕密度获取
     * @return
     */
    private int getDensityDpi() {
        // Stores the densityDpi of the default display's metrics; an exception leaves 0, so the
        // next call retries.
        if (densityDpi == 0) {
            try {
                WindowManager wm = (WindowManager) this.context
                        .getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                densityDpi = dm.densityDpi;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return densityDpi;
    }

    /***
     * ip 地址获取
     * @return
     */
    private String getIpAddress() {
        if (TextUtils.isEmpty(ipAddress)) {
            try {
                WifiManager wifi = (WifiManager) this.context
                        .getSystemService(Context.WIFI_SERVICE);
                if (wifi != null) {
                    WifiInfo info = wifi.getConnectionInfo();
                    if (info != null) {
                        int ip = info.getIpAddress();

                        StringBuffer sb = new StringBuffer();
                        sb.append(ip & 0xFF).append(".");
                        // Shift binds tighter than &, so each term is (ip >> n) & 0xFF; the mask
                        // also drops the sign bits of the arithmetic shift.
                        sb.append(ip >> 8 & 0xFF).append(".");
                        sb.append(ip >> 16 & 0xFF).append(".");
                        sb.append(ip >> 24 & 0xFF);

                        ipAddress = sb.toString();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(ipAddress))
                ipAddress = "";
        }
        return ipAddress;
    }

    /**
     * Needs both location permissions; without them mcc, lac and cid keep their previous values.
     * The finally block still normalizes lac and cid.
     */
    private void readCellInfo() {
        try {
            if (hasPermission(this.context,
                    "android.permission.ACCESS_COARSE_LOCATION")
                    && hasPermission(this.context,
                    "android.permission.ACCESS_FINE_LOCATION")) {
                TelephonyManager manager = (TelephonyManager) this.context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (manager != null) {
                    CellLocation cl = manager.getCellLocation();
                    String networkOperator = manager.getNetworkOperator();
                    if (networkOperator != null
                            && networkOperator.length() > 3)
                        mcc = networkOperator.substring(0, 3);

                    // GSM gives lac and cid directly. CDMA uses the network id as lac and the base
                    // station id as cid, and its system id overwrites the mno set by getImsi.
                    if (cl != null && cl instanceof GsmCellLocation) {
                        GsmCellLocation gsmLoc = (GsmCellLocation) cl;
                        lac = "" + gsmLoc.getLac();
                        cid = "" + gsmLoc.getCid();
                    } else if (cl != null && cl instanceof CdmaCellLocation) {
                        // CDMA networks
                        CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cl;

                        lac = "" + cdmaCellLocation.getNetworkId();
                        cid = "" + cdmaCellLocation.getBaseStationId();
                        mno = String.valueOf(cdmaCellLocation.getSystemId());
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs on every path, so an empty or colon-containing lac or cid always becomes "0".
            lac = orZero(lac);
            cid = orZero(cid);
        }
    }

    /**
     * cuid 获取
     * @return
     */
    private String readCuidCache() {
        // Same preferences file and key that getCuid writes; returns "" when nothing is stored.
        return this.context.getSharedPreferences("hj_settings",
                Context.MODE_PRIVATE).getString("hj_cuid_cache", "");
    }

    /**
     * 读取cuid的sd卡备份
     * @return
     */
    private static String readCuidBackup() {
        // Returns "" when the file is missing, blank, unreadable or fails to decode or decrypt.
        // Lines are joined without separators before Base64 decoding.
        BufferedReader reader = null;

        String backupCuid = "";
        File sdcardBackup = new File(Environment.getExternalStorageDirectory(),
                "zendalia/.cuid");
        try {
            reader = new BufferedReader(new FileReader(sdcardBackup));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            // A blank file is treated as no backup rather than handed to the decoder.
            if (!TextUtils.isEmpty(sb.toString().trim()))
                backupCuid = new String(CryptoUtils.decrypt(
                        "YOUR_CUID_KEY_16", "YOUR_CUID_KEY_16",
                        Base64Codec.decode(sb.toString().getBytes())));
        } catch (FileNotFoundException e) {
            LogUtils.debug("CommonInfoProducer", "No sdcard backup found!");
        } catch (IOException e) {
            LogUtils.error("CommonInfoProducer", "Read sdcard backup fail!\r\n");
        } catch (Exception e) {
            LogUtils.error("CommonInfoProducer", "Decode sdcard backup fail!\r\n");
        }

        return backupCuid;
    }

    /**
     * 加载信息
     */
    private void loadAll() {
        // getCuid runs first and may already fill deviceId through createCuid; getImsi runs before
        // readCellInfo so a CDMA system id can replace mno.
        getCuid();
        getOsVersion();
        getImsi();
        getDeviceModel();
        readCellInfo();
        getMacAddress();
        getAndroidId();
        getOsLevel();
        getBssid();
        getScreenSize();
        getDensityDpi();
        getIpAddress();
        getVersionName();
        getImei();//imei
        getLanguage();
        getChannelId();
    }

    /**
     * 获取conetxt  版本信息
     * @return
     */
    private String getVersionName() {
        if (TextUtils.isEmpty(versionName) || versionName.equals("0")) {
            PackageInfo pi;
            try {
                pi = this.context.getPackageManager().getPackageInfo(
                        this.context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                if (pi != null)
                    versionName = pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // A missing version name is stored as "0", which the guard above treats like empty, so
            // the next call looks again.
            if (TextUtils.isEmpty(versionName))
                versionName = "0";
        }
        return versionName;
    }

    /**
     * 获取渠道号
     * @return
     */
    public String getChannelId() {
        // Asks ChannelUtils on every call and stores the answer in channelId, which
        // addCommonParams and getAppCuid read; any exception restores "00000a".
        try {
            channelId = com.zendalia.magiclockscreenmaster.walle.ChannelUtils.getInstance(context).getChannel();
        } catch (Exception e) {
            e.printStackTrace();
            channelId = "00000a";
        }
        Log.d("CommonInfoProducer",channelId);
        return channelId;
    }

    /**
     * 渠道号 加密
     * @param channelId
     * @return
     */
    public String encryptChannel(String channelId) {
        // Calls getCuid, so it may trigger the full cuid lookup; on any exception the input comes
        // back unchanged.
        try {
            channelId = CryptoUtils.encryptString(getCuid(),channelId);
        } catch (Exception e) {
            LogUtils.error("CommonInfoProducer", "encrypt ChannelID error.");
        }
        return channelId;
    }

    /**
     * 添加公共请求参数
     * @param params
     * @return
     */
    public RequestParams addCommonParams(RequestParams params) {
        // Adds to and returns the same params object. Most values are fields filled by loadAll;
        // net_type and language are read fresh on each call.
        params.addQueryStringParameter("cuid", urlEncode(cuid));
        params.addQueryStringParameter("svr", versionName);
        params.addQueryStringParameter("ovr", urlEncode(osVersion));
        params.addQueryStringParameter("device", urlEncode(deviceModel));
        params.addQueryStringParameter("app_id", appId);
        params.addQueryStringParameter("channel_id", channelId);
        params.addQueryStringParameter("net_type",
                String.valueOf(getNetworkType()));
        // IMEI, IMSI, MAC address and BSSID go through encodeParam; empty ones are sent empty.
        params.addQueryStringParameter("client_id", encodeParam(deviceId));
        params.addQueryStringParameter("info_ms", encodeParam(imsi));
        params.addQueryStringParameter("info_ma", encodeParam(macAddress));
        params.addQueryStringParameter("mcc", mcc);
        params.addQueryStringParameter("bssid", encodeParam(bssid));
        params.addQueryStringParameter("os_level", osLevel);
        params.addQueryStringParameter("os_id", androidId);
        params.addQueryStringParameter("width", width);
        params.addQueryStringParameter("height", height);
        params.addQueryStringParameter("density",
                String.valueOf(densityDpi));
        params.addQueryStringParameter("client_ip", ipAddress);
        params.addQueryStringParameter("package_name", context.getPackageName());
        params.addQueryStringParameter("platform_type", platformType);
        params.addQueryStringParameter("mno", mno);
        params.addQueryStringParameter("language",  getLanguage());
        return params;
    }

    /**
     * sdk 产品号生成
     * @return
     */
    public String getAppCuid() {
        // Joins the fixed product id and the current channelId with '_'; it does not re-read the
        // channel, so getChannelId must run first for a fresh value.
        try {
            appCuid =  "YOUR_APP_ID" + "_" + channelId;
        } catch (Exception e) {
            e.printStackTrace();
            appCuid = "YOUR_APP_ID" + "_" + channelId;
        }
        Log.d("CommonInfoProducer", appCuid);
        return appCuid;
    }

    /***
     * 最终的 CUID 生成 由 imei + androidid + uuid 三部分组成
     * @return
     */
    public String createCuid() {
        // Sources in order: the system setting, then the external backup file, then a newly
        // generated id. Whichever is found is copied to the store that lacked it.
        LogUtils.debug("CommonInfoProducer", "**** createCuid ****");

        String imeiString = getImei();
        String androidId = getAndroidId();
        LogUtils.debug("CommonInfoProducer", "imei " + imeiString);
        LogUtils.debug("CommonInfoProducer", "android id = " + androidId);

        String systemCuid = "";
        try {
            systemCuid = Settings.System.getString(context
                    .getContentResolver(), "com.zendalia.stub.cuid.20140311.v1");
            LogUtils.debug("CommonInfoProducer", "<<< Try to get CUID from sys : " + systemCuid);
        } catch (Exception e) {
            LogUtils.error("CommonInfoProducer",
                    "Settings.System.getString or putString failed");
        }
        // A system-setting value also refreshes the backup file and is returned as is.
        if (!TextUtils.isEmpty(systemCuid)) {
            writeCuidBackup(systemCuid);
        } else {
            String exterSdCuid = readCuidBackup();
            if (!TextUtils.isEmpty(exterSdCuid)) {
                LogUtils.debug("CommonInfoProducer", "<<< Get CUID from ext : "
                        + exterSdCuid);
                // A value recovered from the backup is written back into the system setting before
                // returning.
                putSystemSetting("com.zendalia.stub.cuid.20140311.v1", exterSdCuid);
                return exterSdCuid;
            }

            if (TextUtils.isEmpty(exterSdCuid)) {
                String uuid=UUID.randomUUID().toString();
                LogUtils.debug("CommonInfoProducer", "uuid: " + uuid);
                // The random UUID makes each generated id differ, even on the same device with the
                // same IMEI and Android ID.
                exterSdCuid = DigestUtils.hash(
                        (imeiString + androidId + uuid).getBytes(), true);
                LogUtils.debug("CommonInfoProducer", "CUID-generated: " + exterSdCuid);
                putSystemSetting("com.zendalia.stub.cuid.20140311.v1", exterSdCuid);
                writeCuidBackup(exterSdCuid);
            }
            systemCuid = exterSdCuid;
        }

        return systemCuid;
    }

}
