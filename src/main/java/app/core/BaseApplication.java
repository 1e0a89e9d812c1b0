/*
 * Base for the app's Application class that holds global tuning values and picks per-build
 * settings from the package name reported by AppsHeader. getFeatureFlags and getServerConfig each
 * build a fresh map on every call by switching on that package, with a default branch for any
 * other package. Callers read the returned maps by string key, so the key names used here are what
 * they depend on.
 */
package app.core;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.tordario.jobdeskapps.appheader.AppsHeader;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseApplication extends Application {
    /**
     * Timeouts and intervals are in milliseconds: 60000 is one minute, 600000 ten minutes, 5000
     * five seconds and 30000 thirty seconds. They are public and mutable, so any code can change
     * them for every later reader.
     */
    public static int requestTimeoutMillis = 60000;
    public static long sessionTimeoutMillis = 600000;
    public static long pollIntervalMillis = 5000;
    public static long retryDelayMillis = 30000;
    /**
     * Built once when the class initializes, from the OS release, a version name from VersionUtil
     * for the SDK level, and the upper-cased manufacturer and the model; it ends with an HTML line
     * break so it can be appended to markup text.
     */
    public static String deviceInfo = "[Updated Using Android "+Build.VERSION.RELEASE +" "+ VersionUtil.getVersionName(Build.VERSION.SDK_INT)+""+
            " ( "+ Build.MANUFACTURER.toUpperCase()+" "+Build.MODEL+" )]<br/>";

    public static Map getFeatureFlags() {
        final Map flags = new HashMap();
        // Three known packages turn Bluetooth checking off; every other package, custom builds
        // included, gets it on.
        switch (AppsHeader.getInstance().getAppPackage()) {
            case "my.com.bluefield.jobdeskapps":
            case "my.com.lumencircuits.jobdeskapps":
            case "my.com.lumencircuitstest.jobdeskapps":
                flags.put("EnableBluetoothChecking", false);
                break;
            default:
                flags.put("EnableBluetoothChecking", true);
        }

        return flags;
    }
    public static Map getServerConfig() {
        final Map config = new HashMap();
        // Declared final and left unassigned, so the compiler requires every branch, default
        // included, to set it before the put below.
        final String privacyPolicyUrl;

        switch (AppsHeader.getInstance().getAppPackage()) {
            case "my.com.bluefield.jobdeskapps":
                Log.i("PackageName","BF Helpdesk");

                config.put("ServerAddress","http://www.bluefield.example:8085/phpwebserver/");
                config.put("ServerAddressAlt","http://www.lumencircuits.example:8095");
                config.put("ImageDirectoryName","bluefield.example");
                config.put("ProjectCode", "PR.000.013");
                config.put("CompanyName","Bluefield Systems");
                config.put("ShortCompanyName","BF");
                config.put("FullCompanyName","Bluefield Systems SDN, BHD");
                privacyPolicyUrl = "http://www.bluefield.example/privacy.php";
                break;
            case "my.com.lumencircuits.jobdeskapps":
                Log.i("PackageName","LC Helpdesk");
                config.put("ServerAddress","http://www.lumencircuits.example:8084/phpwebserver/");
                config.put("ServerAddressAlt","http://www.lumencircuits.example:8094");
                config.put("ImageDirectoryName", "lumencircuits.example");
                config.put("ProjectCode", "PR.000.135");
                config.put("CompanyName","Lumen Circuits");
                config.put("ShortCompanyName","LC");
                config.put("FullCompanyName","Lumen Circuits SDN, BHD");
                privacyPolicyUrl = "https://lumencircuits.example/privacy/";
                break;
            case "my.com.lumencircuitstest.jobdeskapps":
                config.put("ServerAddress","http://www.lumencircuits.example:8082/phpwebserver/");
                config.put("ServerAddressAlt","http://www.lumencircuits.example:8081");
                config.put("ImageDirectoryName", "testhelpdesk_imagestorage");
                config.put("ProjectCode", "PR.000.135");
                config.put("CompanyName","LC Developer");
                config.put("ShortCompanyName","LC Test");
                config.put("FullCompanyName","LC Developer for Android");
                privacyPolicyUrl = "https://lumencircuits.example/privacy/";
                break;
            default:
                Log.i("PackageName","Custom Helpdesk");
                // For other packages the server addresses can be overridden with the
                // jobdesk.serverAddress and jobdesk.serverAddressAlt system properties; without
                // them a fixed local fallback is used.
                config.put("ServerAddress",System.getProperty("jobdesk.serverAddress","http://192.168.1.19:8082/phpwebserver/"));
                config.put("ServerAddressAlt",System.getProperty("jobdesk.serverAddressAlt","http://192.168.1.19:8094"));
                config.put("ImageDirectoryName","test.helpdesk.local");
                config.put("ProjectCode", "PR.000.135");
                config.put("CompanyName","Cahaya Karya Solusi");
                config.put("ShortCompanyName","CKSolusi");
                config.put("FullCompanyName","PT. Cahaya Karya Solusi");
                privacyPolicyUrl = "https://bluefield.example/privacy/";
        }
        config.put("PrivacyPolicy", privacyPolicyUrl);
        return config;
    }
}
