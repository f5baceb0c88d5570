package Business.Validation;

/**
 * Outcome of checking one form field: whether it is valid and, if not, the message to show.
 */
public class Validator {
    private String field;
    private Boolean valid;
    private String message;

    public Validator(String field) {
        this.field = field;
    }

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
