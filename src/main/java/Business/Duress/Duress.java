/*
 * Builds a duress JSON body with the current user's payroll number and, if one is known, the
 * device position, and sends it through DuressWSTask. The request uses the same encrypted
 * Authorization header as every other request. The task reports back through the IAsyncResponse
 * callbacks on this object, which show the result or the error as a toast. If the server asks for
 * a newer app version, the user is signed out.
 */
package Business.Duress;

import Business.GPS.GPSManager;

import DAL.Implementations.UserDAO;

import Models.User;

import Presentation.AlertMessage.CustomToast;

import WS.DuressWSTask;
import WS.IAsyncResponse;

import android.content.Context;
import android.location.Location;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import roster.smart.extech.smartroster.LoginActivity;

/**
 * Sends a duress alert with the user's payroll number and last known position, and reports the
 * outcome.
 */
public class Duress implements IAsyncResponse<String> {

    private DuressWSTask duressWSTask;
    private Context context;

    public Duress(Context context) {
        this.context = context;
    }

    public void executeTask() {
        try {
            // The user comes from the local store on each call, so the alert always carries the
            // account that is active at that moment.
            User user = new UserDAO(context).GetCurrentUser();
            JSONObject duress = new JSONObject();
            duress.put("StaffID", user.getPayrollNo());
            // The location is null when permission is missing or no provider has a fix; then only
            // StaffID is sent, with no Lat and Lgn keys.
            Location location = new GPSManager(context).getLocation();
            if (location != null) {
                duress.put("Lat", location.getLatitude());
                duress.put("Lgn", location.getLongitude());
            }
            List<NameValuePair> headers = new ArrayList<NameValuePair>();
            headers.add(new BasicNameValuePair("Authorization", "Basic " + UserDAO.prepareUserToken(user)));

            duressWSTask = new DuressWSTask(context, this);
            duressWSTask.setJsonData(duress);
            duressWSTask.setHeaders(headers);
            // The outcome arrives later, in done or fail on this object, not from this call.
            duressWSTask.execute();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void done(String result) {
        new CustomToast(context, "Duress alert: " + result, "Duress", Toast.LENGTH_SHORT, true).show();
    }

    @Override
    public Boolean preExecute() {
        return true;
    }

    @Override
    public void postExecute() {
    }

    @Override
    public void fail(String error) {
        new CustomToast(context, error, "Duress", Toast.LENGTH_SHORT, true).show();
    }

    @Override
    public void goToUpdateApp() {
        // The task calls this when the server refuses the app version; LoginActivity handles
        // signing out and sending the user to update.
        LoginActivity.signOutToUpdate(context);
    }
}
