/*
 * Asks the user to confirm a shift in a small dialog with a ten-second countdown. Pressing OK, or
 * letting the countdown run out while the dialog is still open, dismisses it and runs a
 * Confirmation task built from the model, filter and layouts given to the constructor. Cancel just
 * closes the dialog. All of the wiring happens in the show listener, because the dialog's buttons
 * only exist once it is showing.
 */
package Presentation.CustomDialogs;

import Business.ShiftConfirmation.Confirmation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.json.JSONObject;

import roster.smart.extech.smartroster.R;

public class ConfirmationDialog {
    Context context;
    JSONObject shiftConfirmModel;
    String filter;
    ConstraintLayout pgLayout;
    LinearLayout mainLayout;

    public ConfirmationDialog(Context context, JSONObject shiftConfirmModel, String filter, ConstraintLayout pgLayout, LinearLayout mainLayout){
        this.context = context;
        this.shiftConfirmModel = shiftConfirmModel;
        this.filter = filter;
        this.pgLayout = pgLayout;
        this.mainLayout = mainLayout;
    }

    public void show() {
        // Both buttons are added with null listeners so that they exist; the OK action is attached
        // later, in onShow.
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                                                        .setNeutralButton(android.R.string.no, null)
                                                        .setPositiveButton(android.R.string.ok, null)
                                                        .create();
        View view = LayoutInflater.from(context).inflate(R.layout.confirmation_dialog, null);
        // The window already exists after create(), so its background can be set before the dialog
        // is shown.
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_circle_background);
        alertDialog.setView(view);

        final TextView counterText = view.findViewById(R.id.counterTxt);
        // A one-element array, so the anonymous timer can change the count it displays.
        final int[] counter = {0};

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            private static final int AUTO_DISMISS_MILLIS = 10000;

            @Override
            public void onShow(final DialogInterface dialog) {
                try {
                    final Button neutral = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL);
                    final Button positive = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);

                    neutral.setText("Cancel");

                    // Replaces the default click handling, so the dialog is dismissed explicitly
                    // before the confirmation task starts.
                    positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Confirmation confirmation = new Confirmation(context, shiftConfirmModel, filter, pgLayout, mainLayout);
                            confirmation.executeTask();
                        }
                    });


                    // Set the button text colors
                    positive.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                    neutral.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));


                    final long duration = AUTO_DISMISS_MILLIS;
                    final long period = 1000;

                    // Starts at 10 (10000 / 1000); each tick lowers it by one and writes it to
                    // counterText.
                    counter[0] = AUTO_DISMISS_MILLIS/1000;

                    // Count down the seconds and confirm automatically when time runs out
                    final CountDownTimer countDownTimer = new CountDownTimer(duration, period) {

                        @Override
                        public void onTick(long l) {
                            counter[0] -= 1;
                            counterText.setText(counter[0]+"");
                        }

                        @Override
                        public void onFinish() {
                            // The timer keeps running after the dialog closes. This check stops a
                            // second confirmation after OK has already been pressed, and stops any
                            // confirmation after Cancel.
                            if (((AlertDialog) dialog).isShowing()) {
                                dialog.dismiss();
                                Confirmation confirmation = new Confirmation(context, shiftConfirmModel, filter, pgLayout, mainLayout);
                                confirmation.executeTask();
                            }
                        }
                    };
                    countDownTimer.start();
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        });



        alertDialog.show();
        // Size in pixels, applied after show().
        alertDialog.getWindow().setLayout(500, 350);
    }
}
