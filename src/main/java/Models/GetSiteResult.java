/*
 * Holds a site lookup outcome: a success flag, a message, the site name and the site ID, each
 * settable after construction. SiteID is a String here while Incident and ShiftSlot use int site
 * IDs, so callers must convert between them. The empty constructor leaves every field null.
 */
package Models;

public class GetSiteResult {
    private Boolean Success;
    private String Message;
    private String SiteName;
    private String SiteID;


    public GetSiteResult(Boolean success, String message, String SiteName, String SiteID) {
        Success = success;
        Message = message;
        this.SiteName = SiteName;
        this.SiteID = SiteID;
    }

    public GetSiteResult() {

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

    public String getSiteName() {
        return SiteName;
    }

    public void setSiteName(String SiteName) {
        this.SiteName = SiteName;
    }

    public String getSiteID() {
        return SiteID;
    }

    public void setSiteID(String SiteID) {
        this.SiteID = SiteID;
    }
}
