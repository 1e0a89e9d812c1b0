/*
 * Keeps the signed-in user's profile, role sets, subordinates, login flag and a few one-time flags
 * in the private "userDetails" preferences file. One shared instance is built from the application
 * context. The getters read that file on every call, so a value written by a setter is visible to
 * later reads. saveUserDetails does not set the login flag, so getUserDetails returns null until
 * setLoggedIn(true) is also called.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import app.model.UserInfo;

public class UserSession {
    private static UserSession instance;

    /**
     * Several methods use the literal strings ("subordinates", "password", "loggedIn" and others)
     * instead of these constants, so a key renamed here must also be renamed in those literals.
     */
    private final String userCodeKey = "usercode";
    private final String usernameKey = "username";
    private final String passwordKey = "password";
    private final String userTypeKey = "usertype";
    private final String departmentKey = "department";
    private final String branchCodeKey = "branchcode";
    private final String workLocationKey = "worklocation";
    private final String rolesKey = "roles";
    private final String functionRolesKey = "functionroles";
    private final String subordinatesKey = "subordinates";
    private final String loggedInKey = "loggedIn";
    private final String keepUserCodeKey = "keepusercode";

    /**
     * Synchronized so that two threads calling for the first time still share one instance.
     * Keeping only the application context means no activity is held by the static field.
     */
    public static synchronized UserSession getInstance(Context context) {
        if (instance == null) {
            instance = new UserSession(context.getApplicationContext());
        }
        return instance;
    }

    SharedPreferences prefs;

   private UserSession(Context context) {
        prefs = context.getSharedPreferences("userDetails", Context.MODE_PRIVATE);
    }

    /**
     * Copies the stored set into a list and looks for an exact, case-sensitive match. A missing
     * set gives an empty list, so the answer is false.
     */
    public boolean hasFunctionRole(String key){
        ArrayList roles = new ArrayList();
        roles.addAll(prefs.getStringSet(functionRolesKey, new HashSet<>()));
        for (Object role : roles) {
            if (((String) role).equals(key))
                return true;
        }
        return false;
    }

    /**
     * Works like hasFunctionRole, but reads the roles set instead.
     */
    public boolean hasRole(String key){
        ArrayList roles = new ArrayList();
        roles.addAll(prefs.getStringSet(rolesKey, new HashSet<>()));
        for (Object role : roles) {
            if (((String) role).equals(key))
                return true;
        }
        return false;
    }

    /**
     * Removes every key in the file, including the user code, the keep-user-code flag and both
     * first-visit flags.
     */
    public void clear() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Logs the user out but keeps the user code, username, function roles, subordinates,
     * keep-user-code flag and first-visit flags. Only the general roles set is dropped, so
     * hasFunctionRole can still answer true afterward.
     */
    public void removeUserDetails() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("password");
        editor.remove("usertype");
        editor.remove("department");
        editor.remove("branchcode");
        editor.remove("worklocation");
        // None of the keys from here through "phototaken" are written anywhere in this class. They
        // are reset here together with the login.
        editor.remove("jsno");
        editor.remove("complaint");
        editor.remove("servicedate");
        editor.remove("tvlstart");
        editor.remove("tvlend");
        editor.remove("bgntime");
        editor.remove("endtime");
        editor.remove("sofno");
        editor.remove("action");
        editor.remove("loggedIn");
        editor.remove("imgcount");
        editor.remove("photolocation");
        editor.remove("photocount");
        editor.remove("imglocation");
        editor.remove("imgname");
        editor.remove("servertime");
        editor.remove("connected");
        editor.remove("phototaken");
        editor.remove(rolesKey);
        editor.apply();
    }

    public String getBranchCode(){
        return prefs.getString(branchCodeKey, "");
    }

    public boolean isKeepUserCode() {
        return prefs.getBoolean(keepUserCodeKey, false);
    }

    /**
     * Any string that was never stored comes back as "". Because saveUserDetails removes the
     * password, the password field is "" after a save.
     */
    public UserInfo getUserDetails(){
        if (!prefs.getBoolean(loggedInKey, false))
            return null;
        else {
            UserInfo userInfo = new UserInfo();

            userInfo.userCode = prefs.getString(userCodeKey, "");
            userInfo.username = prefs.getString(usernameKey, "");
            userInfo.password = prefs.getString(passwordKey, "");
            userInfo.userType = prefs.getString(userTypeKey, "");
            userInfo.department = prefs.getString(departmentKey, "");
            userInfo.branchCode = prefs.getString(branchCodeKey, "");
            userInfo.workLocation = prefs.getString(workLocationKey, "");
            // The sets are added into lists that UserInfo provides, and their order follows the
            // stored set's iteration order.
            userInfo.roles.addAll(prefs.getStringSet(rolesKey, new HashSet<>()));
            userInfo.functionRoles.addAll(prefs.getStringSet(functionRolesKey, new HashSet<>()));
            userInfo.subordinates.addAll(prefs.getStringSet("subordinates", new HashSet<>()));
            return userInfo;
        }
    }

    public String getUsername() {
        return prefs.getString(usernameKey, "");
    }

    /**
     * Both first-time flags default to true until their setters store false.
     */
    public boolean isPlFirstVisit() {
        return prefs.getBoolean("plfirstvisit", true);
    }

    public boolean isSfFirstTime() {
        return prefs.getBoolean("sffirsttime", true);
    }

    /**
     * Returns a new list each time, so changing it does not change what is stored.
     */
    public ArrayList getSubordinates() {
        ArrayList employees = new ArrayList();
        employees.addAll(prefs.getStringSet(subordinatesKey, new HashSet<>()));
        return employees;
    }

    public String getUserCode() {
        return prefs.getString(userCodeKey, "");
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean(loggedInKey, false);
    }

    public void setKeepUserCode(boolean keepUserCode) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keepUserCodeKey, keepUserCode);
        editor.apply();
    }

    public void setPlFirstVisit(boolean plFirstVisit) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("plfirstvisit", plFirstVisit);
        editor.apply();
    }

    public void setSfFirstTime(boolean sfFirstTime) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("sffirsttime", sfFirstTime);
        editor.apply();
    }

    public void setLoggedIn(boolean loggedIn){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(loggedInKey, loggedIn);
        editor.apply();
    }

    /**
     * Each list is copied into a HashSet before it is stored, so duplicates merge and order is
     * lost. For example, roles [A, B, A] come back as two entries. apply() updates memory at once
     * and writes to disk in the background.
     */
    public void saveUserDetails(UserInfo userInfo){
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(userCodeKey, userInfo.userCode);
         editor.putString(usernameKey, userInfo.username);
         // The password is not kept on the device; any one stored before is dropped.
         editor.remove(passwordKey);
         editor.putString(userTypeKey, userInfo.userType);
         editor.putString(departmentKey, userInfo.department);
         editor.putString(branchCodeKey, userInfo.branchCode);
         editor.putString(workLocationKey, userInfo.workLocation);
         Set set = new HashSet();
         set.addAll(userInfo.roles);
         editor.putStringSet(rolesKey, set);
         Set set2 = new HashSet();
         set2.addAll(userInfo.functionRoles);
         editor.putStringSet(functionRolesKey, set2);
         Set set3 = new HashSet();
         set3.addAll(userInfo.subordinates);
         editor.putStringSet("subordinates", set3);

        editor.apply();

    }
}
