/*
 * Callbacks that each receive the task's shared result object.
 */
package WS;

public interface IAsyncResult<T> {
     void onSuccess(T result);
     Boolean preExecute(T result);
     void postExecute(T result);
     void onFailure(T result);
}
