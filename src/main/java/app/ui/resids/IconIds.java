/*
 * Holds four consecutive int constants in an abstract class with no other members.
 */
package app.ui.resids;

public abstract class IconIds {
    public static final int firstIconId = 2130837534;
    public static final int secondIconId = 2130837535;
    public static final int thirdIconId = 2130837536;
    public static final int fourthIconId = 2130837537;
}
