/*
 * Shows a date picker dialog opened on today's date, and passes the chosen date back to the
 * activity that hosts the fragment.
 */
package Business.DateTimePicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * A date picker opened on today; the hosting activity receives the chosen date.
 */
public class DatePickerFragment extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        // The cast means the host activity must implement OnDateSetListener, or creating the
        // dialog throws ClassCastException; Calendar.MONTH is zero-based, which is the form
        // DatePickerDialog takes.
        return new DatePickerDialog(requireActivity(), (DatePickerDialog.OnDateSetListener) requireActivity(),
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }
}
