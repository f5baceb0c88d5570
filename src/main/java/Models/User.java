/*
 * Holds one staff account with plain getters and setters and no checks. The same object moves
 * between the server reply, UserDAO's table and prepareUserToken, which reads UserName, Password
 * and CompanyCode.
 */
package Models;

/**
 * A signed-in staff member as the server returns it and as UserDAO stores it locally.
 */
public class User {
    /**
     * UserID and CompanyCode together form the key of the local table.
     */
    private int UserID;
    private int CompanyCode;
    private String UserName;
    private String Password;
    /**
     * Kept as text, though ScheduledShiftsActivity parses it as an integer for the confirmation
     * body.
     */
    private String PayrollNo;
    private String FirstName;
    private String LastName;
    /**
     * True only for the current user, as SetCurrentUser stores it.
     */
    private boolean Active;

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public int getCompanyCode() {
        return CompanyCode;
    }

    public void setCompanyCode(int companyCode) {
        CompanyCode = companyCode;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getPayrollNo() {
        return PayrollNo;
    }

    public void setPayrollNo(String payrollNo) {
        PayrollNo = payrollNo;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public boolean isActive() {
        return Active;
    }

    public void setActive(boolean active) {
        Active = active;
    }
}
