/*
 * Reports whether an incident lookup succeeded, along with a message and the incident number. The
 * number is kept as a String, not an int. The no-argument constructor leaves all three fields
 * null.
 */
package Models;

public class GetIncidentResult {
    private Boolean Success;
    private String Message;
    /**
     * Stored as text exactly as passed in; nothing here parses or checks it.
     */
    private String NumberOfIncident;


    public GetIncidentResult(Boolean success, String message, String NumberOfIncident) {
        Success = success;
        Message = message;
        this.NumberOfIncident = NumberOfIncident;

    }

    public GetIncidentResult() {

    }

    public Boolean getSuccess() {
        return Success;
    }

    public void setSuccess(Boolean success) {
        Success = success;
    }

    public String getMessage() {
        return Message ;
    }

    public void setMessage(String message) {
        Message = message
        ;
    }

    public String getNumberOfIncident() {
        return NumberOfIncident;
    }

    public void setNumberOfIncident(String NumberOfIncident) {
        this.NumberOfIncident = NumberOfIncident;
    }
}
