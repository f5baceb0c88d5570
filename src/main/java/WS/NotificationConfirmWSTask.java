/*
 * Posts a shift confirmation JSON to ShiftsConfirmation under URIOnline and reports the outcome
 * through an IAsyncResponse of String. The delegate is supplied in the constructor, and the
 * reply's Message and Success fill a ShiftConfirmResult that starts out unsuccessful. onPreExecute
 * lets the delegate veto the call and reports fail with the inherited message when CanDo is false
 * after SharedVerification. onPostExecute routes to goToUpdateApp, done or fail, then calls
 * postExecute.
 */
package WS;

import Models.ShiftConfirmResult;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationConfirmWSTask extends SuperWS {
	
	private Context context;
	ShiftConfirmResult shiftConfirmResult;
	JSONObject shiftConfirmModel;
	/**
	 * Set in the constructor rather than afterwards; every hook calls it directly.
	 */
	private IAsyncResponse<String> delegate;
	public NotificationConfirmWSTask(Context context , IAsyncResponse<String> delegate, JSONObject shiftConfirmModel ) {
		this.context = context;
		// Starting with success false means done is reached only when the server sends Success
		// true.
		shiftConfirmResult = new ShiftConfirmResult(false , "");
		this.shiftConfirmModel = shiftConfirmModel;
		this.delegate = delegate;
	}
	
	@Override
	protected String doInBackground(String... params) {
		if (CanDo) {
			// The base here is URIOnline, not URI. this.params is needed because the varargs
			// parameter named params hides the inherited field.
			HttpResponse httpResponse = postHttpConnection(URIOnline + "ShiftsConfirmation" , shiftConfirmModel , this.params , this.headers);

			if (httpResponse == null) {
				shiftConfirmResult.setMessage("No Response from the server");
				shiftConfirmResult.setSuccess(false);
			} else {
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				// mustUpdateApp is checked first in onPostExecute, so this path ends in
				// goToUpdateApp.
				if (statusCode == 505) {
					mustUpdateApp = true;
					shiftConfirmResult.setMessage("You must update Smart Roster");
					shiftConfirmResult.setSuccess(false);
				} else if (statusCode == 200 || statusCode == 401) {
					try {

						String jsonString = EntityUtils.toString(httpResponse
								.getEntity());

						if (jsonString != null) {
							// JSON Object
							JSONObject obj = new JSONObject(jsonString);
							shiftConfirmResult.setMessage(obj.getString("Message"));
							// If Success is missing, the catch overwrites the Message just set
							// with the generic text.
							shiftConfirmResult.setSuccess(obj.getBoolean("Success"));
						}

					} catch (JSONException e) {
						shiftConfirmResult
					    .setMessage("Internal error has occured. please contact your system administrator");
						shiftConfirmResult.setSuccess(false);
						e.printStackTrace();
					} catch (IOException e) {
						shiftConfirmResult
						.setMessage("Internal error has occured. please contact your system administrator");
						shiftConfirmResult.setSuccess(false);
						e.printStackTrace();
					} catch (ParseException e) {
						shiftConfirmResult
						.setMessage("Internal error has occured. please contact your system administrator");
						shiftConfirmResult.setSuccess(false);
						e.printStackTrace();
					}catch (Exception e) {
						shiftConfirmResult
						.setMessage("Internal error has occured. please contact your system administrator");
						shiftConfirmResult.setSuccess(false);
						e.printStackTrace();
					}


				} else {
					// Other statuses fail with a generic message and the body is not read.
					shiftConfirmResult
			    	.setMessage("An error has occured. Please Contact your System administrator");
					shiftConfirmResult.setSuccess(false);
				}
			}
		}
		return null;
	}

     @Override
    protected void onPreExecute() {

         if (delegate.preExecute()){

            super.SharedVerification(context);
         if(!CanDo)
              delegate.fail(message);
      }

   }
	@Override
	protected void onPostExecute(String result) {

		// done receives the server's message when it reports success, fail its message otherwise.
		// Without a connection fail was already called in onPreExecute.
		if (mustUpdateApp)
			delegate.goToUpdateApp();
		else if (shiftConfirmResult.getSuccess())
		delegate.done(shiftConfirmResult.getMessage());
		else if (CanDo)
			delegate.fail(shiftConfirmResult.getMessage());

      // Also runs when the request was skipped and no other callback was made.
      delegate.postExecute();
	}
}
