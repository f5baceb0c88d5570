/*
 * Holds login input: company code, user name and password. The class is final, so it cannot be
 * subclassed. CompanyCode is a primitive int and reads 0 until set, while the two strings read
 * null.
 */
package Models;

public final class LoginVM {
    private int CompanyCode;
    private String UserName;
    private String Password;

    public int getCompanyCode() {
        return CompanyCode;
    }

    public void setCompanyCode(int CompanyCode) {
        this.CompanyCode = CompanyCode;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }
}
