/*
 * Gathers a login outcome: whether the user authenticated, whether the company is active, the User
 * object and a message. The fields are package-private and there is no constructor, so each stays
 * null until its setter runs. The Boolean getters then return null, not false.
 */
package Models;

public class LoginResult {
    Boolean isActiveCompany;
    Boolean isAuthenticated;
    User user;
    String message;

    public User getUser() {
        return user;
    }

    public Boolean getActiveCompany() {
        return isActiveCompany;
    }

    public Boolean getAuthenticated() {
        return isAuthenticated;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setActiveCompany(Boolean activeCompany) {
        isActiveCompany = activeCompany;
    }

    public void setAuthenticated(Boolean authenticated) {
        isAuthenticated = authenticated;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
