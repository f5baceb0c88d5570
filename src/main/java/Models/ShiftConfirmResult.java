/*
 * Pairs a success flag with a message for a shift confirmation. Its only constructor takes two
 * arguments, so both values are given at creation, though the setters can change them later.
 */
package Models;

public class ShiftConfirmResult {
    private Boolean Success;
    private String Message;

    public ShiftConfirmResult(Boolean success, String message) {
        Success = success;
        Message = message;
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
