/*
 * Posts the inherited jsonData to the Duress endpoint and turns the HTTP status into a message for
 * the IAsyncResponse delegate given to the constructor. onPreExecute makes the request depend on
 * the delegate and on the SuperWS check, and onPostExecute reports the outcome.
 */
package WS;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class DuressWSTask  extends SuperWS {

    private Context context;
    private IAsyncResponse<String> delegate;

    public DuressWSTask(Context ctx, IAsyncResponse<String> response) {
        delegate = response;
        context = ctx;
    }

    @Override
    protected String doInBackground(String... strings) {
        if (CanDo) {
            HttpResponse response = postHttpConnection(URI + "Duress", jsonData, params, headers);
            if (response == null) {
                // When there is no response, message is left unchanged, so done receives whatever
                // value it held before.
                return null;
            } else {
                int resultCode = response.getStatusLine().getStatusCode();

                if(resultCode == 505) {
                   mustUpdateApp = true;
                }else
                if (resultCode == 200) {
                    message = "Success";

                } else if(resultCode == 401){
                    // For a 401, the raw text of the response body becomes the message passed to
                    // done.
                    HttpEntity entity = response.getEntity();
                    String str = null;
                    try {
                        str = EntityUtils.toString(entity);
                    } catch (IOException e) {
                        str = "An error has occurred, please try again";
                        e.printStackTrace();
                    }
                    message = str;
                }
                else{
                    message = "An error has occurred, please try again";
                }
            }
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        // Check if can continue with the correct sharedPrefs Data
        if (delegate.preExecute()) {
            super.SharedVerification(context);
            if (!CanDo) {
                // Fails early with the inherited message when the preferences check clears CanDo.
                delegate.fail(message);
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // An update requirement takes precedence, and done is then not called. Without a
        // connection fail was already called in onPreExecute, so done is not.
        if(mustUpdateApp){
            delegate.goToUpdateApp();
        }
        else if (CanDo) {
            delegate.done(getMessage());
        }

        delegate.postExecute();
    }
}
