/*
 * Looks up the site for the stored shift. It reads ShiftID from the SiteData preferences, requests
 * Incident/<id>, fills siteResult and writes the site fields back into the same preferences.
 * onPreExecute and onPostExecute are empty, so whether the request runs depends on CanDo as
 * SuperWS or the caller left it. Callers read siteResult, which is null after any failure, or the
 * stored preferences.
 */
package WS;

import Models.GetSiteResult;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCurrentStaffSite extends SuperWS {

    private Context context;
    public IAsyncResponse<GetSiteResult> delegate = null;
    /**
     * Public so callers can read it after the task ends; it is replaced by null on any failure,
     * including a 505.
     */
    public GetSiteResult siteResult = new GetSiteResult();

    // =============== Shared Prefs ===============
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public GetCurrentStaffSite(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... strings) {
        if (CanDo)
        {
            // The same SiteData file supplies ShiftID and receives the results.
            pref = context.getApplicationContext().getSharedPreferences("SiteData", Context.MODE_PRIVATE);
            editor = pref.edit();
            HttpResponse response = null;
            try {
                // A missing or non-numeric ShiftID makes parseInt throw, which is caught below; a
                // stored "12", for example, requests Incident/12.
                response = getHttpConnection(URI + "Incident/" + Integer.parseInt(pref.getString("ShiftID", "")), params, headers);
            }catch (Exception e){
                // No valid ShiftID stored: response stays null
            }
            if (response == null) {
                siteResult = null;
            } else {
                int resultCode = response.getStatusLine().getStatusCode();
                {
                    if(resultCode == 505) {
                       mustUpdateApp = true;
                        siteResult = null;
                    } else {
                        // A 401 body is parsed the same way as a 200 one.
                        if (resultCode == 200 || resultCode == 401) {
                            try {
                                String str = EntityUtils.toString(response.getEntity());
                                if (str != null) {
                                    JSONObject json = new JSONObject(str);

                                    //Get respone message
                                    siteResult.setSuccess(json.getBoolean("Success"));
                                    siteResult.setMessage(json.getString("Message"));
                                    siteResult.setSiteName(json.getString("SiteName"));
                                    siteResult.setSiteID(json.getString("SiteID"));

                                    //Store values in shared preferences
                                    editor.putString("Message", json.getString("Message"));
                                    // Each value is committed separately. If Adr is missing,
                                    // Message, SiteName and SiteID are already saved when the
                                    // JSONException sets siteResult to null.
                                    editor.commit();

                                    editor.putString("SiteName", json.getString("SiteName"));
                                    editor.commit();

                                    editor.putString("SiteID", json.getString("SiteID"));
                                    editor.commit();

                                    editor.putString("Adr", json.getString("Adr"));
                                    editor.commit();
                                }else{
                                    siteResult = null;
                                }

                            } catch (JSONException e) {
                                siteResult = null;
                                e.printStackTrace();
                            } catch (IOException e) {
                                siteResult = null;
                                e.printStackTrace();
                            } catch (ParseException e) {
                                siteResult = null;
                                e.printStackTrace();
                            }catch (Exception e) {
                                siteResult = null;
                                e.printStackTrace();
                            }
                        } else {
                            siteResult = null;
                        }
                    }
                }
            }
        }
        // The return value is ignored by the empty onPostExecute.
        return "";
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(String result) {
    }
}
