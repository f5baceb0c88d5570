/*
 * Carries a success flag and a message for an absence operation. The no-argument constructor
 * leaves both null, so getSuccess returns null rather than false until it is set.
 */
package Models;

public class AbsenceResult {
    private Boolean Success;
    private String Message;

    public AbsenceResult(Boolean success, String message) {
        Success = success;
        Message = message;
    }

    public AbsenceResult() {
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
