/*
 * Holds one fixed integer resource identifier as a public constant.
 */
package app.res2;

public abstract class AppResources {
    public static final int resourceId = 2131297588;
}
