/*
 * Posts the notification JSON to the Notification endpoint and reports the reply through a
 * MadeSlotResult. Only that result's message and success flag are written. The flow matches the
 * other IAsyncResult tasks: onPreExecute lets the delegate veto the call and reports onFailure
 * when CanDo is false, doInBackground fills the shared result, and onPostExecute calls onSuccess
 * then postExecute. Both hooks wrap their delegate calls in try blocks, so exceptions there are
 * caught and not rethrown.
 */
package WS;

import Models.MadeSlotResult;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationTokenWSTask extends SuperWS {
	public IAsyncResult<MadeSlotResult> delegate = null;
	private Context context;
	MadeSlotResult notifTokenResult;
	JSONObject notificationModel;
	public NotificationTokenWSTask(Context context , JSONObject notificationModel ) {
		this.context = context;
		// The slot ID 0 plays no part in the request.
		notifTokenResult = new MadeSlotResult(0);
		this.notificationModel = notificationModel;
	}
	
	@Override
	protected String doInBackground(String... params) {
		if (CanDo) {

			// this.params is used because the varargs parameter named params hides the inherited
			// field.
			HttpResponse httpResponse = postHttpConnection(URI + "Notification" , notificationModel , this.params , this.headers);

			if (httpResponse == null) {
				notifTokenResult.setMessage("No Response from the server");
				notifTokenResult.setSuccess(false);
			} else {
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				// 505 raises mustUpdateApp and fails the result, but onPostExecute still calls
				// onSuccess.
				if (statusCode == 505) {
					mustUpdateApp = true;
					notifTokenResult.setMessage("You must update Smart Roster");
					notifTokenResult.setSuccess(false);
				} else if (statusCode == 200 || statusCode == 401) {
					// 200 and 401 bodies are both read for Message and Success; a missing key
					// falls to the generic failure.
					try {

						String jsonString = EntityUtils.toString(httpResponse
								.getEntity());

						if (jsonString != null) {
							// JSON Object
							JSONObject obj = new JSONObject(jsonString);
							notifTokenResult.setMessage(obj.getString("Message"));
							notifTokenResult.setSuccess(obj.getBoolean("Success"));
						}

					} catch (JSONException e) {
						notifTokenResult
					    .setMessage("Internal error has occured. please contact your system administrator");
						notifTokenResult.setSuccess(false);
						e.printStackTrace();
					} catch (IOException e) {
						notifTokenResult
						.setMessage("Internal error has occured. please contact your system administrator");
						notifTokenResult.setSuccess(false);
						e.printStackTrace();
					} catch (ParseException e) {
						notifTokenResult
						.setMessage("Internal error has occured. please contact your system administrator");
						notifTokenResult.setSuccess(false);
						e.printStackTrace();
					}catch (Exception e) {
						notifTokenResult
						.setMessage("Internal error has occured. please contact your system administrator");
						notifTokenResult.setSuccess(false);
						e.printStackTrace();
					}


				} else {
					notifTokenResult
			    	.setMessage("An error has occured. Please Contact your System administrator");
					notifTokenResult.setSuccess(false);
				}
			}
		}
		return null;
	}

     @Override
    protected void onPreExecute() {

    	 // Any exception from preExecute, SharedVerification or onFailure is caught here and not
    	 // rethrown.
    	 try{
         if (delegate.preExecute(notifTokenResult)){

            super.SharedVerification(context);
         if(!CanDo)
              delegate.onFailure(notifTokenResult);
      }
    	 }catch(Exception e){e.getStackTrace();}

   }
	@Override
	protected void onPostExecute(String result) {

		// If onSuccess throws, postExecute is skipped too, because both share one try.
		try{
		delegate.onSuccess(notifTokenResult);
        delegate.postExecute(notifTokenResult);}
		catch(Exception e){}

	}
}
