/*
 * Fetches the incident count from the Incident endpoint, fills the public incident result and
 * stores NumberOfIncident in the IncidentsData preferences. onPreExecute and onPostExecute are
 * empty, so the request runs only if CanDo is already set. Once the task ends, callers read
 * incident, which becomes null on any failure.
 */
package WS;

import Models.GetIncidentResult;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Async Task to get incident from url
 */
public class GetIncidentWSTask extends SuperWS {

    private Context context;
    public IAsyncResponse<GetIncidentResult> delegate = null;
    /**
     * Replaced by null when there is no response, on a 505, on any status other than 200 and 401,
     * or when parsing fails.
     */
    public GetIncidentResult incident = new GetIncidentResult();
    public int slotID;

    // =============== Shared Prefs ===============
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public GetIncidentWSTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... strings) {
        if (CanDo) {
            HttpResponse response = getHttpConnection(URI + "Incident", params, headers);
            // The preferences are opened after the request but are written only when a reply is
            // parsed.
            pref = context.getApplicationContext().getSharedPreferences("IncidentsData", Context.MODE_PRIVATE);
            editor = pref.edit();
            if (response == null) {
                incident = null;
            } else {
                int resultCode = response.getStatusLine().getStatusCode();

                if(resultCode == 505) {
                   mustUpdateApp = true;
                    incident = null;
                } else {
                    // A 401 body is parsed like a 200 one.
                    if (resultCode == 200 || resultCode == 401) {
                        try {
                            String str = EntityUtils.toString(response.getEntity());

                            if (str != null) {
                                JSONObject json = new JSONObject(str);

                                //Get respone message
                                incident.setSuccess(json.getBoolean("Success"));
                                incident.setMessage(json.getString("Message"));
                                // The count is read as a string. The result is filled before the
                                // count is stored, so a missing key stores nothing.
                                incident.setNumberOfIncident(json.getString("NumberOfIncident"));

                                //Store values in shared preferences
                                editor.putString("NumberOfIncident", json.getString("NumberOfIncident"));
                                // commit writes synchronously; this runs in doInBackground, off
                                // the main thread.
                                editor.commit();
                            }else{
                                incident = null;
                            }

                        } catch (JSONException e) {
                            incident = null;
                            e.printStackTrace();
                        } catch (IOException e) {
                            incident = null;
                            e.printStackTrace();
                        } catch (ParseException e) {
                            incident = null;
                            e.printStackTrace();
                        }catch (Exception e) {
                            incident = null;
                            e.printStackTrace();
                        }
                    } else {
                        incident = null;
                    }
                }
            }
        }
        return "";
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(String result) {
    }
}
