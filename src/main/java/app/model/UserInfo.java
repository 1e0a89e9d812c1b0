/*
 * Holds one user's profile.
 */
package app.model;

import java.util.ArrayList;

public class UserInfo {
    public String userCode = "";
    public String username = "";
    public String password = "";
    public String userType = "";
    public String department = "";
    public String branchCode = "";
    public String workLocation = "";
    /**
     * The three lists start empty, not null, so callers can iterate or add to them at once.
     */
    public ArrayList<String> roles = new ArrayList<>();
    public ArrayList<String> functionRoles = new ArrayList<>();
    public ArrayList<String> subordinates = new ArrayList<>();
}
