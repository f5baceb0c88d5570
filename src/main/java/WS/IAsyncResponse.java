/*
 * Callbacks a task makes around its run: a go-ahead check, success, failure and an update request.
 */
package WS;

/**
 * Interface for async tasks
 */
public interface IAsyncResponse<T> {
     void done(T result);
     Boolean preExecute();
     void postExecute();
     void fail(String error);
     void goToUpdateApp();
}
