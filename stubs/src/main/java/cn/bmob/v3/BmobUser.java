/*
 * Stand-in for the Bmob SDK's BmobUser: a row with a user name and a password.
 */
package cn.bmob.v3;

/**
 * Rows go to a table named by the subclass here; the Bmob SDK keeps all users in its _User table.
 */
public class BmobUser extends BmobObject {
    private static final long serialVersionUID = 1L;

    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
