/*
 * Maps an Android API level number to its release codename, covering levels 21 through 35; any
 * other level, lower or higher, falls to the default branch and yields an empty string.
 */
package app.core;

public class VersionUtil {

    public static String getVersionName(int sdkInt) {
        // Levels that share a codename fall through to one return; for example 32 hits case 31's
        // branch and returns "S", while 20 returns "".
        switch (sdkInt) {
            case 21:
            case 22:
                return "Lollipop";
            case 23:
                return "Marshmallow";
            case 24:
            case 25:
                return "Nougat";
            case 26:
            case 27:
                return "Oreo";
            case 28:
                return "Pie";
            case 29:
                return "Q";
            case 30:
                return "R";
            case 31:
            case 32:
                return "S";
            case 33:
                return "Tiramisu";
            case 34:
                return "UpsideDownCake";
            case 35:
                return "VanillaIceCream";
            default:
                return "";
        }
    }
}
