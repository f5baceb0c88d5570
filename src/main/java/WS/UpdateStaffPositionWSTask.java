/*
 * Sends a GET to "TrackStaff/{id}" and records the reply's Message and Success in an
 * AbsenceResult. No response, a status other than 200 or 401, a null body or Success false each
 * make it remove notification channel "1" on Android O and later, or cancel all of the app's
 * notifications on older versions. onPreExecute and onPostExecute are empty, so this class never
 * calls its delegate and SharedVerification never runs. CanDo changes only through setCanDo, and
 * the result stays in the data field.
 */
package WS;

import Models.AbsenceResult;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateStaffPositionWSTask extends SuperWS {
    /**
     * Set to null on each failure path; on success it holds the server's message and flag.
     */
    AbsenceResult data = new AbsenceResult();
    public IAsyncResponse<AbsenceResult> delegate = null;
    private Context context;
    /**
     * Appended to the path; for example, id 42 gives URI + "TrackStaff/42".
     */
    private int id;
    NotificationManager mNotificationManager;


    public UpdateStaffPositionWSTask(Context context, int id) {
        this.context = context;
        this.id = id;
        // Looked up once here, so context must be non-null at construction.
        mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    protected String doInBackground(String... params) {
        if (CanDo) {
            HttpResponse response = getHttpConnection(URI + "TrackStaff/" + id, getParams(), getHeaders());
            if (response == null) {
                data = null;
                try {
                    // deleteNotificationChannel exists only from API 26 (O). Older versions cancel
                    // every notification the app posted through NotificationManagerCompat. Errors
                    // are printed and do not change data.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mNotificationManager.deleteNotificationChannel("1");
                    } else
                        NotificationManagerCompat.from(context).cancelAll();
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            } else {
                int statusCode = response.getStatusLine().getStatusCode();
                // mustUpdateApp is set, but this class's empty onPostExecute never reads it.
                if(statusCode==505){
                    mustUpdateApp= true;
                    data = null;
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            mNotificationManager.deleteNotificationChannel("1");
                        } else
                            NotificationManagerCompat.from(context).cancelAll();
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                }else if(statusCode == 200 ||statusCode==401){
                    try {
                        String jsonString = EntityUtils.toString(response.getEntity());
                        if (jsonString != null) {

                            // Message and Success are required keys; if either is missing,
                            // JSONException nulls data.
                            JSONObject obj = new JSONObject(jsonString);
                            data.setMessage(obj.getString("Message"));
                            data.setSuccess(obj.getBoolean("Success"));

                            // With Success false, data keeps the server's message and still clears
                            // the notifications. This branch has no try of its own, so a failure
                            // here reaches the outer handlers and nulls data.
                            if(!(obj.getBoolean("Success")))
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    mNotificationManager.deleteNotificationChannel("1");
                                } else
                                    NotificationManagerCompat.from(context).cancelAll();
                        }
                         else {
                            data = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                mNotificationManager.deleteNotificationChannel("1");
                            } else
                                NotificationManagerCompat.from(context).cancelAll();
                        }
                    } catch (JSONException e) {
                        // Parse and read failures null data but leave notifications untouched.
                        data = null;
                        e.printStackTrace();
                    } catch (IOException e) {
                        data = null;
                        e.printStackTrace();
                    } catch (ParseException e) {
                        data = null;
                        e.printStackTrace();
                    } catch (Exception e) {
                        data = null;
                        e.printStackTrace();
                    }
                }
                else {
                    data = null;
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            mNotificationManager.deleteNotificationChannel("1");
                        } else
                            NotificationManagerCompat.from(context).cancelAll();
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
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
