/*
 * Fetches absences from the SRAbsence endpoint and turns the JSON array into Absence objects. In
 * onPreExecute the delegate is asked whether to go on, and the SuperWS preferences check then
 * decides whether doInBackground makes the request. onPostExecute delivers the list or asks for an
 * app update.
 */
package WS;

import Models.Absence;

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

/**
 * Async Task to get absences from url
 */


public class GetAbsenceWSTask extends SuperWS {

    private Context context;
    /**
     * Must be set before execution, because onPreExecute calls it directly.
     */
    public IAsyncResponse<List<Absence>> delegate = null;
    /**
     * Starts empty, and any failure replaces it with null, so the delegate can tell an error
     * (null) from having no absences (an empty list).
     */
    List<Absence> absenceList = new ArrayList<>();

    public GetAbsenceWSTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... strings) {
        if (CanDo) {
        HttpResponse response = getHttpConnection(URI + "SRAbsence", params, headers);

        if (response == null) {
            absenceList = null;
        } else {
            int resultCode = response.getStatusLine().getStatusCode();

            if(resultCode == 505) {
               mustUpdateApp = true;
                absenceList = null;
            } else {
                // A 401 body is still parsed as an absence array; if it is not one, the
                // JSONException sets the list to null.
                if (resultCode == 200 || resultCode == 401) {
                    try {
                        String str = EntityUtils.toString(response.getEntity());


                        if (str != null) {
                            JSONArray absences = new JSONArray(str);
                            for (int i = 0; i < absences.length(); i++) {
                                JSONObject absenceJson = absences.getJSONObject(i);
                                // Each object needs all five keys. One missing key throws and
                                // discards the whole list, including entries already added.
                                if (absenceJson != null) {
                                    Absence absence = new Absence();
                                    absence.AbsenceID = absenceJson.getInt("AbsenceID");
                                    absence.AbsenceDate = absenceJson.getString("AbsenceDate");
                                    absence.AbsReason = absenceJson.getString("AbsReason");
                                    absence.DayPart = absenceJson.getString("DayPart");
                                    absence.StaffID = absenceJson.getInt("StaffID");
                                    absenceList.add(absence);
                                }
                            }
                        }else{
                            absenceList = null;
                        }

                    } catch (JSONException e) {
                        absenceList = null;
                        e.printStackTrace();
                    } catch (IOException e) {
                        absenceList = null;
                        e.printStackTrace();
                    } catch (ParseException e) {
                        absenceList = null;
                        e.printStackTrace();
                    } catch (Exception e) {
                        absenceList = null;
                        e.printStackTrace();
                    }
                } else {
                    absenceList = null;
                }
            }
        }
        }
        return "";
    }

    @Override
    protected void onPreExecute() {
        // Check if can continue with the correct sharedPrefs Data
        if (delegate.preExecute()) {
            super.SharedVerification(context);
            if (!CanDo) {
                delegate.fail(message);
            }

        }
    }

    @Override
    protected void onPostExecute(String result) {
        // An update requirement replaces done, but postExecute still always follows.
        if(mustUpdateApp){
            delegate.goToUpdateApp();
        }
        else{
            // This also runs when the preferences check failed: fail was already called in
            // onPreExecute, and done then receives the untouched empty list.
            delegate.done(absenceList);
        }
        delegate.postExecute();
    }
}
