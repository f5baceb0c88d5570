/*
 * Sends a GET for one slot to SRShifts/ followed by the slot ID and reports a MadeSlotResult with
 * the server's message, success flag and split slot ID. The result is built in the constructor
 * around the slot ID and is the only object doInBackground fills and each delegate callback
 * receives. onPreExecute lets the delegate veto the call and reports onFailure at once when CanDo
 * is false after SharedVerification. onPostExecute calls onSuccess and then postExecute whatever
 * the outcome.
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

public class MadeSlotWSTask extends SuperWS {
	public IAsyncResult<MadeSlotResult> delegate = null;
	private Context context;
	MadeSlotResult madeSlotResult;
	public MadeSlotWSTask(Context context , int slotID ) {
		this.context = context;
		// The slot ID is the only input to the URL; slotID 42 gives URI + "SRShifts/42".
		madeSlotResult = new MadeSlotResult(slotID);
	}
	
	@Override
	protected String doInBackground(String... args) {
		if (CanDo) {
			HttpResponse httpResponse = getHttpConnection(URI + "SRShifts/" + madeSlotResult.getSlotID() , this.params , this.headers);
			if (httpResponse == null) {
				madeSlotResult.setMessage("No Response from the server");
				madeSlotResult.setSuccess(false);
			} else {
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				// 505 raises mustUpdateApp and marks the result failed with the update message.
				if (statusCode == 505) {
					mustUpdateApp = true;
					madeSlotResult.setMessage("You must update Smart Roster");
					madeSlotResult.setSuccess(false);
				} else if (statusCode == 200 || statusCode == 401) {
					// 401 is parsed like 200.
					try {

						String jsonString = EntityUtils.toString(httpResponse
								.getEntity());

						if (jsonString != null) {
							// JSON Object
							JSONObject obj = new JSONObject(jsonString);
							madeSlotResult.setMessage(obj.getString("Message"));
							madeSlotResult.setSuccess(obj.getBoolean("Success"));
							// SplitSlot is read last; if it is missing, the catch below overwrites
							// Message and Success with the generic failure, even when the server
							// reported success.
							madeSlotResult.setSlotSplitID(obj.getInt("SplitSlot"));
						}

					} catch (JSONException e) {
						madeSlotResult
					    .setMessage("Internal error has occured. please contact your system administrator");
						madeSlotResult.setSuccess(false);
						e.printStackTrace();
					} catch (IOException e) {
						madeSlotResult
						.setMessage("Internal error has occured. please contact your system administrator");
						madeSlotResult.setSuccess(false);
						e.printStackTrace();
					} catch (ParseException e) {
						madeSlotResult
						.setMessage("Internal error has occured. please contact your system administrator");
						madeSlotResult.setSuccess(false);
						e.printStackTrace();
					}catch (Exception e) {
						madeSlotResult
						.setMessage("Internal error has occured. please contact your system administrator");
						madeSlotResult.setSuccess(false);
						e.printStackTrace();
					}


				} else {
					// Other statuses fail without the body being read.
					madeSlotResult
			    	.setMessage("An error has occured. Please Contact your System administrator");
					madeSlotResult.setSuccess(false);
				}
			}
		}
		return null;
	}

     @Override
    protected void onPreExecute() {

         if (delegate.preExecute(madeSlotResult)){

            super.SharedVerification(context);
         if(!CanDo)
              delegate.onFailure(madeSlotResult);
      }

   }
	@Override
	protected void onPostExecute(String result) {

		// Fires on every path, so callers tell outcomes apart only by the success flag.
		delegate.onSuccess(madeSlotResult);
        delegate.postExecute(madeSlotResult);

	}
}
