/*
 * Pairs a success flag with a message for a file upload. The empty constructor leaves both fields
 * null, so code that unboxes getSuccess must set it first.
 */
package Models;

public class FileUploadResult {
    private Boolean Success;
    private String Message;

    public FileUploadResult(Boolean success, String message) {
        Success = success;
        Message = message;
    }

    public FileUploadResult() {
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
