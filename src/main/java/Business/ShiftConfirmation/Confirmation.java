package Business.ShiftConfirmation;

import DAL.Implementations.UserDAO;

import Models.User;

import Presentation.AlertMessage.CustomToast;
import Presentation.Components.ProgBar;

import WS.IAsyncResponse;
import WS.NotificationConfirmWSTask;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import roster.smart.extech.smartroster.LoginActivity;
import roster.smart.extech.smartroster.ScheduledShiftsActivity;

/**
 * Sends a shift confirmation and reports the outcome through a toast and, on success, navigation.
 */
public class Confirmation implements IAsyncResponse<String> {

    private NotificationConfirmWSTask notificationConfirmWSTask;
    private Context context;
    JSONObject shiftConfirmModel;
    String filter;

    ConstraintLayout pgLayout;
    LinearLayout mainLayout;

    public Confirmation(Context context, JSONObject shiftConfirmModel, String filter, ConstraintLayout pgLayout, LinearLayout mainLayout) {
        this.context = context;
        this.shiftConfirmModel = shiftConfirmModel;
        this.filter = filter;
        this.pgLayout = pgLayout;
        this.mainLayout = mainLayout;
    }

    // appeler le WS pour la confirmation d'un shift via notification
    public void executeTask(){
        // Any exception while building or starting the task, such as no stored user, is reported
        // as a failure.
        try {

            User user = new UserDAO(context).GetCurrentUser();

            notificationConfirmWSTask = new NotificationConfirmWSTask(context, this, shiftConfirmModel);

            // Like every call after login, this authorizes with a value derived from the stored user.
            String headerVal = UserDAO.prepareUserToken(user);
            List<NameValuePair> headers = new ArrayList<NameValuePair>();
            headers.add(new BasicNameValuePair("Authorization", "Basic " + headerVal));
            notificationConfirmWSTask.setHeaders(headers);
            notificationConfirmWSTask.execute();

        } catch (Exception ex) {
            fail(ex.getMessage());
        }
    }

    @Override
    public void done(String s) {

        try {
            // lancer l'autre vue
            CustomToast toast = new CustomToast(context, "Success !",
                    "Info", Toast.LENGTH_SHORT, false);
            toast.show();
            // On success the user is taken to the scheduled shifts screen, on the period it was confirmed from.
            Intent intent = new Intent(context, ScheduledShiftsActivity.class);
            intent.putExtra("filter", filter);
            context.startActivity(intent);
        } catch (Exception ex){
            ex.getStackTrace();
        }
    }

    @Override
    public void fail(String s) {
        CustomToast toast = new CustomToast(context, "Failed !",
                "Info", Toast.LENGTH_SHORT, false);
        toast.show();
    }

    /**
     * Shows the progress layout while the request runs; postExecute hides it again.
     */
    @Override
    public Boolean preExecute() {
        ProgBar.show(pgLayout, mainLayout);
        return true;
    }

    @Override
    public void postExecute() {
        ProgBar.hide(pgLayout, mainLayout);
    }

    @Override
    public void goToUpdateApp() {
        LoginActivity.signOutToUpdate(context);
    }
}
