/*
 * Contract a host implements to receive an adapter callback and shift-ID clicks.
 */
package Presentation.Adapters;

public interface IShiftAdapter {
    void setsuccessCallBackDelegate(ISuccessCallBack successCallBack);
    Boolean OnItemClickListner(int shiftID);
}
