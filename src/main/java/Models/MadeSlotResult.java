/*
 * Reports the outcome of an operation on a shift slot: a success flag, a message, the slot ID and
 * a slot split ID. There is no no-argument constructor, so every instance is given a slot ID when
 * created.
 */
package Models;

public class MadeSlotResult {
    private Boolean Success;
    private String Message;
    private int slotSplitID;
    private int slotID;


    public MadeSlotResult(Boolean success, String message, int slotSplitID, int slotID) {
        Success = success;
        Message = message;
        this.slotSplitID = slotSplitID;
        this.slotID = slotID;
    }

    /**
     * Starts a result in the failed state for the given slot, with Success false, Message null and
     * slotSplitID 0. Callers then fill in the outcome through the setters once it is known.
     */
    public MadeSlotResult(int slotID) {
        Success = false;
        Message = null;
        slotSplitID = 0;
        this.slotID = slotID;
    }

    public int getSlotSplitID() {
        return slotSplitID;
    }

    public void setSlotSplitID(int slotSplitID) {
        this.slotSplitID = slotSplitID;
    }

    public int getSlotID() {
        return slotID;
    }

    public void setSlotID(int slotID) {
        this.slotID = slotID;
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
