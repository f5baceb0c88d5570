/*
 * Posts the staffData JSON to the "StaffDutyPerformance" endpoint under URIOnline and turns the
 * reply into a list of StaffDuty records for the delegate. onPreExecute lets the delegate gate a
 * connectivity check. doInBackground sends the request and parses the reply. onPostExecute reports
 * through goToUpdateApp or done and then calls postExecute. Every failure inside doInBackground
 * yields a null list instead of a partial one.
 */
package WS;

import Models.StaffDuty;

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

public class StaffDutyWSTask extends SuperWS {
    /**
     * Stays an empty list when CanDo is false, in which case done receives it empty; it is set to
     * null on each failure path below.
     */
    List<StaffDuty> staffDuty = new ArrayList();
    public IAsyncResponse<List<StaffDuty>> delegate = null;
    private Context context;
    /**
     * Sent as the POST body; when it is null, postHttpConnection sends no entity.
     */
    JSONObject staffData;

    public StaffDutyWSTask(Context context, JSONObject staffData) {
        this.context = context;
        this.staffData= staffData;
    }

    @Override
    protected String doInBackground(String... params) {
        if (CanDo) {
            HttpResponse response = postHttpConnection(URIOnline + "StaffDutyPerformance", staffData, getParams(), getHeaders());
            if (response == null) {
                staffDuty = null;
            } else {
                int statusCode = response.getStatusLine().getStatusCode();
                // 505 sets mustUpdateApp so onPostExecute calls goToUpdateApp; 401 is then parsed
                // like 200, and any other status gives null.
                if (statusCode == 505) {
                    mustUpdateApp = true;
                    staffDuty = null;
                }
                else if(statusCode == 200 ||statusCode==401) {
                    try {
                        String jsonStaffDuty = EntityUtils.toString(response.getEntity());
                        if (jsonStaffDuty != null) {

                            // The reply must be an object holding a "Staff" object with a
                            // "lstShifts" array; a missing key throws JSONException, which nulls
                            // the list.
                            JSONObject obj = new JSONObject(jsonStaffDuty);
                            JSONObject staff = obj.getJSONObject("Staff");
                            JSONArray jArray = staff.getJSONArray("lstShifts");
                            JSONObject dutyJson;

                            if (jArray != null) {
                                for (int i = 0; i < jArray.length(); i++) {
                                    dutyJson = jArray.getJSONObject(i);
                                    if (dutyJson != null) {

                                        StaffDuty duty = new StaffDuty();
                                        duty.ClientSiteID = dutyJson.getInt("ClientSiteID");
                                        duty.ClientSiteName = dutyJson.getString("ClientSiteName");
                                        // StartTime is required; a parse failure falls to the
                                        // handlers below and discards the whole list.
                                        duty.StartTime = DateFormater.format.parse(dutyJson.getString("StartTime"));

                                        // The code compares EndTime with the text "null"; in that
                                        // case EndTime is left unset, while any other unparsable
                                        // text nulls the list.
                                        String time = dutyJson.getString("EndTime");
                                        if (!(time.equals("null")))
                                            duty.EndTime = DateFormater.format.parse(time);

                                        // getDouble also accepts a numeric string, such as "7.5".
                                        duty.NoHours = dutyJson.getDouble("NoHours");

                                        staffDuty.add(duty);
                                    }
                                }
                            } else {
                                staffDuty = null;
                            }
                        } else {
                            staffDuty = null;
                        }
                    } catch (JSONException e) {
                        // Each handler drops the duties already parsed and prints the trace.
                        staffDuty = null;
                        e.printStackTrace();
                    } catch (IOException e) {
                        staffDuty = null;
                        e.printStackTrace();
                    } catch (ParseException e) {
                        staffDuty = null;
                        e.printStackTrace();
                    } catch (Exception e) {
                        staffDuty = null;
                        e.printStackTrace();
                    }
                }
                else {
                    staffDuty = null;
                }
            }
        }
        return "";
    }

    @Override
    protected void onPreExecute() {
        // If preExecute returns false, CanDo stays at its initial true and the POST is still sent.
        // A failed connectivity check calls fail, and onPostExecute later calls done with the
        // empty list.
        if (delegate.preExecute()) {
            SharedVerification(context);
            if (!CanDo) {
                delegate.fail(getMessage());
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // postExecute follows either branch.
        if(mustUpdateApp){
            delegate.goToUpdateApp();
        }
        else {
            delegate.done(staffDuty);
        }
        delegate.postExecute();
    }
}
