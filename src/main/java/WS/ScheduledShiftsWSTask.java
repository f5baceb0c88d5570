/*
 * Fetches scheduled shifts by GET from the ScheduledShifts endpoint and turns the JSON array into
 * a list of ScheduledShift. The list is created in the constructor and filled in doInBackground.
 * No response, a 505, another status or a parse error on any element sets it to null rather than
 * leaving part of it. onPreExecute lets the delegate veto the call and reports fail when CanDo is
 * false. onPostExecute takes the update path after a 505, otherwise passes the list to done, then
 * calls postExecute.
 */
package WS;

import Models.ScheduledShift;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduledShiftsWSTask extends SuperWS {

	public IAsyncResponse<List<ScheduledShift>> delegate = null;
	List<ScheduledShift> shifts;
	private Context context;

	public ScheduledShiftsWSTask(Context applicationContext) {
		// If the request is skipped the list stays empty, and done still receives it.
		shifts = new ArrayList<ScheduledShift>();
		this.context = applicationContext;

	}

	@Override
	protected String doInBackground(String... arg0) {
		if (CanDo) {
			HttpResponse httpResponse = getHttpConnection(URI
					+ "ScheduledShifts", params, headers);
			if (httpResponse == null) {
				shifts = null;
			} else {
				int statusCode = httpResponse.getStatusLine().getStatusCode();

				if (statusCode == 505) {
					mustUpdateApp = true;
					shifts = null;
				} else if (statusCode == 200 || statusCode == 401) {
					try {

						String jsonString = EntityUtils.toString(httpResponse
								.getEntity());

						if (jsonString != null) {
							// JSON Object
							JSONArray arr = new JSONArray(jsonString);
							// An element that fails to parse ends the loop, and the catch throws
							// away the shifts already added. For example, in a three-element array
							// whose second element lacks SiteName, shifts ends up null.
							for (int i = 0; i < arr.length(); i++) {
								JSONObject obj = arr.getJSONObject(i);
								if (obj != null) {
									ScheduledShift shift = new ScheduledShift();
									shift.ShiftID = obj.getInt("ShiftID");
									shift.SiteName = obj
											.getString("SiteName");
									// A time string that DateFormater.format.parse rejects lands
									// in one of the catches below and nulls the whole list.
									shift.StartDateTime = DateFormater.format
											.parse(obj
													.getString("StartDateTime"));
									shift.FinishDateTime = DateFormater.format
											.parse(obj
													.getString("FinishDateTime"));
									shift.Confirmed = obj
											.getBoolean("Confirmed");

									shifts.add(shift);
								}
							}
						} else {
							shifts = null;
						}

					} catch (JSONException e) {
						shifts = null;
						e.printStackTrace();
					} catch (IOException e) {
						shifts = null;
						e.printStackTrace();
					} catch (ParseException e) {
						shifts = null;
						e.printStackTrace();
					}catch (Exception e) {
						shifts = null;
						e.printStackTrace();
					}

				} else {
					shifts = null;
				}
			}
		}

		return "";
	}

	@Override
	protected void onPreExecute() {

		// When preExecute returns false, verification is skipped and CanDo keeps its earlier
		// value.
		if(delegate.preExecute()){  
               super.SharedVerification(context);
         if(!CanDo)
              delegate.fail(message);
       }    
	}

	@Override
	protected void onPostExecute(String result) {
		// done gets null after any failure, so callers must handle a null list as well as an empty
		// one.
		if (mustUpdateApp)
			delegate.goToUpdateApp();
		else
			delegate.done(shifts);
             // Runs on every path, after goToUpdateApp or done.
             delegate.postExecute();
	}

}
