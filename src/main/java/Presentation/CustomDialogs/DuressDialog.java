/*
 * Asks the user to confirm sending a duress alert, with a ten-second countdown. Pressing OK
 * dismisses the dialog and runs a Duress task at once. If the dialog is still open when the
 * countdown ends, the alert is sent anyway; Cancel closes the dialog, so the end of the timer then
 * does nothing. The OK action and the timer are set up in the show listener, once the buttons
 * exist.
 */
package Presentation.CustomDialogs;

import Business.Duress.Duress;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import roster.smart.extech.smartroster.R;

public class DuressDialog {
    Context context;
    public DuressDialog(Context context){
        this.context = context;
    }

    public void show() {
        // Both buttons start with null listeners. OK gets its real handler in onShow, and the
        // neutral button, relabelled Cancel, keeps the default dismiss.
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setNeutralButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        View view = LayoutInflater.from(context).inflate(R.layout.duress_dialog, null);
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_circle_background);
        alertDialog.setView(view);

        final TextView counterText = view.findViewById(R.id.counterTxt);
        // An array holder, so the timer's anonymous class can decrement the displayed count.
        final int[] counter = {0};

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            private static final int AUTO_DISMISS_MILLIS = 10000;

            @Override
            public void onShow(final DialogInterface dialog) {

                final Button neutral = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL);
                final Button positive = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);

                neutral.setText("Cancel");

                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        Duress duress = new Duress(context);
                        duress.executeTask();
                    }
                });


                // Set the button text colors
                positive.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                neutral.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));


                final long duration = AUTO_DISMISS_MILLIS;
                final long period = 1000;

                // Counts down from 10, one step per one-second tick.
                counter[0] = AUTO_DISMISS_MILLIS/1000;

                // Count down the seconds and send the duress automatically when time runs out
                final CountDownTimer countDownTimer = new CountDownTimer(duration, period) {

                    @Override
                    public void onTick(long l) {
                        counter[0] -= 1;
                        counterText.setText(counter[0]+"");
                    }

                    @Override
                    public void onFinish() {
                        // Sends only if neither OK nor Cancel has already closed the dialog, so
                        // each showing sends the alert at most once.
                        if (((AlertDialog) dialog).isShowing()) {
                            dialog.dismiss();
                            Duress duress = new Duress(context);
                            duress.executeTask();
                        }
                    }
                };
                countDownTimer.start();

            }
        });



        alertDialog.show();
        // Window size in pixels, set once the dialog is shown.
        alertDialog.getWindow().setLayout(500, 350);
    }
}
