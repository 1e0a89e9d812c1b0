/*
 * Carries one user's code, name and phone as three strings with plain accessors; UserListAdapter
 * reads all three to display and filter rows.
 */
package app.garranor;

public class UserInfo {
    private String code;
    private String name;
    private String phone;

    public String getPhone() {return this.phone;}
    public String getCode() {return this.code;}
    public String getName() {return this.name;}

    public void setPhone(String value) {this.phone = value;}
    public void setCode(String value) {this.code = value;}
    public void setName(String value) {this.name = value;}
}
