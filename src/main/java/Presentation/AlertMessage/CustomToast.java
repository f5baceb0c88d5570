/*
 * Shows a message as a Toast when the app's notifications are enabled, and as an alert dialog with
 * the given title when they are not. Callers choose the toast length and whether the dialog offers
 * a shortcut to notification settings through the constructors, then call show(), which checks the
 * notification state each time it runs.
 */
package Presentation.AlertMessage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

public class CustomToast {
    /**
     * Package-private copies of the Toast duration constants, used to normalise the length
     * argument.
     */
    static int LENGTH_SHORT = Toast.LENGTH_SHORT, LENGTH_LONG = Toast.LENGTH_LONG;
    /**
     * Defaults to true, so the dialog offers the settings shortcut unless a constructor sets it to
     * false.
     */
    Boolean goToEnableNotif = true;
    String message, title;
    int length;
    Context context;

    public CustomToast(Context context, String message, String title) {
        this.context = context;
        this.message = message;
        this.title = title;
        this.length = LENGTH_SHORT;
    }

    public CustomToast(Context context, String message, String title, int length) {
        this.context = context;
        this.message = message;
        this.title = title;
        // Any value other than LENGTH_LONG becomes LENGTH_SHORT, so passing 5, for example, gives
        // a short toast.
        this.length = length == LENGTH_LONG ? length : LENGTH_SHORT;
    }

    public CustomToast(Context context, String message, String title, int length, Boolean goToEnableNotif) {
        this.context = context;
        this.message = message;
        this.title = title;
        // Stored as given, without the LENGTH_LONG check that the four-argument length constructor
        // does.
        this.length = length;
        this.goToEnableNotif = goToEnableNotif;
    }

    public CustomToast(Context context, String message, String title, Boolean goToEnableNotif) {
        this.context = context;
        this.message = message;
        this.title = title;
        // length keeps its default 0, which is Toast.LENGTH_SHORT.
        this.goToEnableNotif = goToEnableNotif;
    }

    public void show(){
        AlertDialog.Builder builder;
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            Toast.makeText(context, message, length).show();
        } else {

            // Theme_DeviceDefault_Dialog_Alert exists only from Lollipop, so older versions use
            // the builder's default theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(context);
            }

            if(goToEnableNotif){
                builder.setTitle(title).setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).setNegativeButton("Enable Notifications", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent();
                        // Opens the system per-app notification settings screen by explicit class
                        // name; the two extras tell it which app to show, by package name and uid.
                        intent.setClassName("com.android.settings", "com.android.settings.Settings$AppNotificationSettingsActivity");
                        intent.putExtra("app_package", context.getPackageName());
                        intent.putExtra("app_uid", context.getApplicationInfo().uid);
                        context.startActivity(intent);
                    }
                }).setIcon(android.R.drawable.ic_dialog_info).show();
            }
            else{
                builder.setTitle(title).setMessage(message)
                .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).show();
            }
        }
    }
}
