/*
 * Posts the incident JSON to the Incident endpoint and turns the reply into an IncidentResult for
 * the delegate. onPreExecute asks the delegate whether to go ahead, then runs SharedVerification
 * and reports onFailure at once if CanDo is false. doInBackground contacts the server only while
 * CanDo holds, and every outcome writes a message and success flag into the one incidentResponse.
 * onPostExecute passes that object to onSuccess and then postExecute, and the server's Success
 * value is also saved in the IncidentsData preferences.
 */
package WS;

import Models.IncidentResult;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class IncidentWSTask extends SuperWS {
	/**
	 * Must be assigned before the task runs, because onPreExecute and onPostExecute call it
	 * directly.
	 */
	public IAsyncResult<IncidentResult> delegate = null;
	private Context context;
	/**
	 * Created in the constructor and shared by every hook, so the delegate gets a non-null result
	 * even when no request was sent.
	 */
	IncidentResult incidentResponse;
	JSONObject incidentModel;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	public IncidentWSTask(Context context , JSONObject incidentModel ) {
		this.context = context;
		incidentResponse = new IncidentResult();
		this.incidentModel = incidentModel;
	}
	
	@Override
	protected String doInBackground(String... params) {
		if (CanDo) {
			// this.params is needed because the varargs parameter named params hides the inherited
			// field; the incident model is the POST body.
			HttpResponse httpResponse = postHttpConnection(URI + "Incident" , incidentModel , this.params , this.headers);
			 // The preferences are opened only after a request has been made, so editor is set
			 // only when CanDo holds.
			 pref = context.getApplicationContext().getSharedPreferences(
					"IncidentsData", Context.MODE_PRIVATE);
			 editor = pref.edit();

			if (httpResponse == null) {
				incidentResponse.setMessage("No Response from the server");
				incidentResponse.setSuccess(false);
			} else {
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				// Status 505 raises mustUpdateApp for the caller and still produces a failed
				// result with the update message.
				if (statusCode == 505) {
					mustUpdateApp = true;
					incidentResponse.setMessage("You must update Smart Roster");
					incidentResponse.setSuccess(false);
				} else if (statusCode == 200 || statusCode == 401) {
					// 401 is parsed the same way as 200, so a refusal still yields the server's
					// own Message and Success.
					try {

						String jsonString = EntityUtils.toString(httpResponse
								.getEntity());

						if (jsonString != null) {
							// JSON Object
							JSONObject obj = new JSONObject(jsonString);
							incidentResponse.setMessage(obj.getString("Message"));
				            // IncidentInserted records whether the server reports the incident
				            // added. A body without Message or Success throws first and leaves
				            // the flag unset.
				            editor.putBoolean("IncidentInserted",
								obj.getBoolean("Success")); // Storing boolean - true/false
							editor.commit(); // commit changes
							// Success is read a second time from the same object; reaching this
							// line means the first read already worked.
							incidentResponse.setSuccess(obj.getBoolean("Success"));
						}

					} catch (JSONException e) {
						// Any failure while reading or parsing the body replaces what was already
						// set. For example, a Message set before a missing Success threw is
						// overwritten with the generic text.
						incidentResponse
					    .setMessage("Internal error has occured. please contact your system administrator");
						incidentResponse.setSuccess(false);
						e.printStackTrace();
					} catch (IOException e) {
						incidentResponse
						.setMessage("Internal error has occured. please contact your system administrator");
						incidentResponse.setSuccess(false);
						e.printStackTrace();
					} catch (ParseException e) {
						incidentResponse
						.setMessage("Internal error has occured. please contact your system administrator");
						incidentResponse.setSuccess(false);
						e.printStackTrace();
					}catch (Exception e) {
						incidentResponse
						.setMessage("Internal error has occured. please contact your system administrator");
						incidentResponse.setSuccess(false);
						e.printStackTrace();
					}


				} else {
					// Any other status, such as 404 or 500, gets a generic failure without reading
					// the body.
					incidentResponse
			    	.setMessage("An error has occured. Please Contact your System administrator");
					incidentResponse.setSuccess(false);
				}
			}
		}
		// onPostExecute ignores its argument, so results reach the delegate only through
		// incidentResponse.
		return null;
	}

     @Override
    protected void onPreExecute() {

         // When preExecute returns false, SharedVerification is skipped and CanDo keeps its
         // earlier value.
         if (delegate.preExecute(incidentResponse)){

            super.SharedVerification(context);
         // The failure is reported before the background step, while incidentResponse still holds
         // only what the constructor set.
         if(!CanDo)
              delegate.onFailure(incidentResponse);
      }

   }
	@Override
	protected void onPostExecute(String result) {

		// onSuccess is called on every path, failures included, so the delegate has to check the
		// success flag; postExecute follows it.
		delegate.onSuccess(incidentResponse);
        delegate.postExecute(incidentResponse);

	}
}
