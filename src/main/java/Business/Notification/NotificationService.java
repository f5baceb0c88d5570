package Business.Notification;

import DAL.Implementations.UserDAO;

import Models.MadeSlotResult;
import Models.User;

import WS.IAsyncResult;
import WS.NotificationTokenWSTask;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import roster.smart.extech.smartroster.R;

// classe utilisé pour déployer le service des notifications
public class NotificationService extends FirebaseMessagingService implements IAsyncResult<MadeSlotResult> {

    private static final String TAG = "SMNotifService";

    private SharedPreferences prefNotif;
    private SharedPreferences.Editor editorNotif;

    NotificationTokenWSTask notificationTokenWSTask;
    User user;

    /**
     * Reused across token refreshes; each put overwrites the previous StaffID and Token.
     */
    JSONObject notif = new JSONObject();


    /**
     * Requires API 26 because the display path builds a NotificationChannel.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        String title= "";
        String body= "";
        String data= "";
        // Only messages with a notification payload are shown; data-only messages stop here. Only
        // the value of the last key iterated is kept in data.
        if(message.getNotification() != null){
            title = message.getNotification().getTitle();
            body = message.getNotification().getBody();
            for (String key : message.getData().keySet()){
                // put les données dans la varible data
                data = message.getData().get(key);
            }
            startMyOwnForeground(title, body, data);
        }
    }

    // sert à créer un channelID pour distinguer les notifications
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startMyOwnForeground(String title, String body, String data){
        String NOTIFICATION_CHANNEL_ID = "roster.smart.extech";
        String channelName = "NotificationService";
        // The low 32 bits of the clock give each message its own id, so a new notification does
        // not replace the previous one.
        int notificationId = (int) System.currentTimeMillis();
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);

        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists leaves the user's settings for it unchanged,
        // so this can run on every message.
        manager.createNotificationChannel(chan);

        // déclarer ce qui se passera lors du clic sur la notification
        Intent notificationIntent = new Intent(this, roster.smart.extech.smartroster.Notification.class);
        notificationIntent.putExtra("lstShifts", data);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A fixed request code with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent.
        int requestCode = 1;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // h3tely l interface mta3l notification mteei
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID );
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher_foreground)
                .setContentTitle(title)
                .setContentText(body)
                .setPriority(NotificationManager.IMPORTANCE_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true) // permet de supprimer la notification quand un clic soit fait dessus
                .build();
        // The service leaves the foreground but the notification stays shown.
        startForeground(notificationId, notification);
        stopForeground(STOP_FOREGROUND_DETACH);
    }

    // appelée lors d'une insertion ou d'une modification d'un token
    @SuppressLint("WrongThread")
    @Override
    public void onNewToken(String token) {
        // get the payroll number -- update the token  -- or insert it in DB
        user = new UserDAO(this).GetCurrentUser();
        // Without a signed-in user there is no payroll number, so the token is kept locally
        // instead of sent.
        if(user != null){
            // A put failure is only printed; the request still goes out with whatever fields were
            // set.
            try {
                notif.put("StaffID", user.getPayrollNo());
                notif.put("Token", token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // envoyer le token du smartphone au serveur pour future utilisations
            List<NameValuePair> headers = new ArrayList<NameValuePair>();
            // The Authorization header carries the signed-in user's credentials, as on every call.
            headers.add(new BasicNameValuePair("Authorization", "Basic " + UserDAO.prepareUserToken(user)));
            notificationTokenWSTask = new NotificationTokenWSTask(this, notif);
            notificationTokenWSTask.delegate = this;
            notificationTokenWSTask.setHeaders(headers);
            notificationTokenWSTask.execute();
        } else {
            // enregister dans une shared preferences
            prefNotif = this.getApplicationContext().getSharedPreferences("Notification", MODE_PRIVATE);
            // commit() writes synchronously, so the token is stored before onNewToken returns.
            editorNotif = prefNotif.edit();
            editorNotif.putString("Token", token);
            editorNotif.commit();
        }
    }

    /**
     * The upload outcome is not acted on; these callbacks only satisfy IAsyncResult.
     */
    @Override
    public Boolean preExecute(MadeSlotResult result) {
        return null;
    }

    @Override
    public void postExecute(MadeSlotResult result) {

    }

    @Override
    public void onSuccess(MadeSlotResult result) {
    }

    @Override
    public void onFailure(MadeSlotResult result) {
    }
}
