/*
 * Implemented by adapters that hand themselves to their host's delegate when asked.
 */
package Presentation.Adapters;

public interface ISuccessCallBack {
    void setsuccessCallBackDelegate();
}
