/*
 * Host contract SlotsAdapter uses: it receives the adapter as a callback and handles slot-ID
 * clicks.
 */
package Presentation.Adapters;

public interface ISlotAdapter {
    void setsuccessCallBackDelegate(ISuccessCallBack successCallBack);
    Boolean OnItemClickListner(int slotID);
}
