/*
 * Carries a success flag and a message for a notification token call. The no-argument constructor
 * leaves both null, so an unset result returns null from getSuccess.
 */
package Models;

public class NotifTokenResult {
    private Boolean Success;
    private String Message;

    public NotifTokenResult(Boolean success, String message) {
        Success = success;
        Message = message;
    }

    public NotifTokenResult() {
    }

    public Boolean getSuccess() {
        return Success;
    }

    public void setSuccess(Boolean success) {
        Success = success;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
