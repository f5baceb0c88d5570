/*
 * Posts an absence as JSON to the SRAbsence endpoint and reports the outcome through an
 * AbsenceResult. onPreExecute asks the delegate whether to go on and then runs the
 * shared-preferences check from SuperWS. doInBackground sends the request only if CanDo is set,
 * and onPostExecute hands the same result object to the delegate. Success and failure both arrive
 * through onSuccess, so callers must read the result's success flag and message.
 */
package WS;

import Models.AbsenceResult;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Async Task to post an absence to url
 */


public class AbsenceWSTask extends SuperWS {
    AbsenceResult absenceResult;
    JSONObject absenceModel;
    private Context context;

    /**
     * Must be assigned before the task is executed, because onPreExecute calls it without a null
     * check.
     */
    public IAsyncResult<AbsenceResult> delegate = null;

    public AbsenceWSTask(Context context, JSONObject model) {
        this.context = context;
        // A single result object is filled by doInBackground and passed to every delegate
        // callback.
        this.absenceResult = new AbsenceResult();
        this.absenceModel = model;
    }

    @Override
    protected String doInBackground(String... strings) {
        if (CanDo) {
            HttpResponse response = postHttpConnection(URI + "SRAbsence", absenceModel, params, headers);

            if (response == null) {
                absenceResult.setMessage("No Response from the server");
                absenceResult.setSuccess(false);
            } else {
                int resultCode = response.getStatusLine().getStatusCode();

                // A 505 marks the app as outdated through the inherited mustUpdateApp flag; this
                // class only reports that in the message.
                if(resultCode == 505) {
                    mustUpdateApp = true;
                    absenceResult.setMessage("You must update Smart Roster");
                    absenceResult.setSuccess(false);
                } else {
                    // A 401 body is parsed like a 200 one, so the server's own Message and Success
                    // values reach the caller.
                    if (resultCode == 200 || resultCode == 401) {
                        try {
                            String str = EntityUtils.toString(response.getEntity());

                            if (str != null) {
                                JSONObject json = new JSONObject(str);

                                //Get respone message
                                String message = json.getString("Message");
                                // getString and getBoolean throw JSONException when a key is
                                // missing, which is handled by the first catch below.
                                boolean success = json.getBoolean("Success");
                                absenceResult.setMessage(message);
                                absenceResult.setSuccess(success);
                            }
                        } catch (JSONException e) {
                            absenceResult.setMessage("Internal error has occured. please contact your system administrator");
                            absenceResult.setSuccess(false);
                            e.printStackTrace();
                        } catch (IOException e) {
                            absenceResult.setMessage("Internal error has occured. please contact your system administrator");
                            absenceResult.setSuccess(false);
                            e.printStackTrace();
                        } catch (ParseException e) {
                            absenceResult.setMessage("Internal error has occured. please contact your system administrator");
                            absenceResult.setSuccess(false);
                            e.printStackTrace();
                        } catch (Exception e) {
                            absenceResult.setMessage("Internal error has occured. please contact your system administrator");
                            absenceResult.setSuccess(false);
                            e.printStackTrace();
                        }
                    } else {
                        absenceResult.setMessage("An error has occured. Please Contact your System administrator");
                        absenceResult.setSuccess(false);
                    }
                }
            }
        }
        // The return value is unused; the outcome is kept in absenceResult.
        return null;
    }

    @Override
    protected void onPreExecute() {
        // Check if can continue with the correct sharedPrefs Data
        if (delegate.preExecute(absenceResult)) {
            super.SharedVerification(context);
            // When the check fails, the delegate gets onFailure here and doInBackground then skips
            // the request, yet onPostExecute still calls onSuccess and postExecute.
            if (!CanDo) {
                delegate.onFailure(absenceResult);
            }
        }

    }

    @Override
    protected void onPostExecute(String result) {
        delegate.onSuccess(absenceResult);
        delegate.postExecute(absenceResult);
    }
}
