/*
 * Holds a version name and code, empty and zero until set.
 */
package app.core;

public class VersionInfo {
    public String versionName = "";
    public int versionCode = 0;
}
