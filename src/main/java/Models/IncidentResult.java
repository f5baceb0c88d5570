/*
 * Pairs a success flag with a message for an incident submission.
 */
package Models;

public class IncidentResult {
    private  Boolean Success        ;
    private  String  Message        ;

    public IncidentResult(Boolean success,String Message) {
        this.Success        = success;
        this.Message        = Message;

    }

    /**
     * Unlike the other result classes, the empty constructor sets Success to false, so a
     * default-built result reads as failed rather than null.
     */
    public IncidentResult() {
        this.Success        = false ;
        this.Message        = null  ;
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
