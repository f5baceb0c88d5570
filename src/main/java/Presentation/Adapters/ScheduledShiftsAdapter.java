/*
 * Shows scheduled shifts as rows with a site name, start and finish text and a checkbox, and keeps
 * the selection in static state on ScheduledShiftsActivity. Each bind reads
 * ScheduledShiftsActivity.isActionMode to choose between the checkbox and the txt view. Checking
 * or unchecking a row adds or removes a ShiftsToConfirm entry in
 * ScheduledShiftsActivity.listShiftsToConfirm and updates the action-mode title. Date text comes
 * from SimpleDateFormat patterns built for the language saved in the Language preferences, and the
 * period value picks the layout of that text.
 */
package Presentation.Adapters;

import Models.ScheduledShift;
import Models.ShiftsToConfirm;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import roster.smart.extech.smartroster.R;
import roster.smart.extech.smartroster.ScheduledShiftsActivity;

public class ScheduledShiftsAdapter extends BaseAdapter {

    List<ScheduledShift> scheduledShifts;
    Context context;
    /**
     * Chooses the date text in getView: "W" shows the weekday, and "M" shows the day of the month
     * followed by the weekday. The two-argument constructor sets "W".
     */
    String period;

    //Session for translates
    private SharedPreferences prefLng;
    private SharedPreferences.Editor editorLng;

    public ScheduledShiftsAdapter(List<ScheduledShift> scheduledShifts, Context context) {
        this.scheduledShifts = scheduledShifts;
        this.context = context;
        this.period = "W";
    }

    public ScheduledShiftsAdapter(List<ScheduledShift> scheduledShifts, Context context, String period) {
        this.scheduledShifts = scheduledShifts;
        this.context = context;
        this.period = period;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return scheduledShifts != null ? scheduledShifts.size() : 0;
    }

    @Override
    public ScheduledShift getItem(int position) {
        return scheduledShifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the shift's ShiftID, not the position.
        return scheduledShifts.get(position).ShiftID;
    }

    @Override
    public int getItemViewType(final int position) {
        // Each position is its own view type, so a recycled convertView only comes from the same
        // position. For that reason getViewTypeCount has to report at least getCount() types.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // A ListView needs at least one view type, even for an empty list.
        return Math.max(getCount(), 1);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // When a convertView is passed in, that earlier row for this position is refilled instead
        // of inflating a new one.
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(R.layout.row_scheduled_shift, null, false);
        }

        final TextView sshift_siteName = row.findViewById(R.id.sshift_siteName);
        final TextView sshift_startDate = row.findViewById(R.id.sshift_startDate);
        final TextView sshift_finishDate = row.findViewById(R.id.sshift_finishDate);

        final SimpleDateFormat formatDate;
        final SimpleDateFormat formatTime;
        final SimpleDateFormat formatDay;
        final SimpleDateFormat formatDayDate;

        sshift_siteName.setText(scheduledShifts.get(position).SiteName);

        final CheckBox chk = row.findViewById(R.id.chk);
        // The checkbox listener reads the row position from this tag, so the tag must hold the
        // current position before the listener can fire.
        chk.setTag(position); // This line is important.
        final TextView txt = row.findViewById(R.id.txt);

        // isActionMode is shared static state. In selection mode the checkbox takes the place of
        // the txt view.
        if (ScheduledShiftsActivity.isActionMode) {
            chk.setVisibility(View.VISIBLE);
            txt.setVisibility(View.GONE);
        } else {
            chk.setVisibility(View.GONE);
            txt.setVisibility(View.VISIBLE);
        }

        // A confirmed shift shows a checked checkbox that cannot be clicked, and this overrides
        // the action-mode choice above.
        if (scheduledShifts.get(position).Confirmed) {
            chk.setChecked(true);
            chk.setVisibility(View.VISIBLE);
            txt.setVisibility(View.GONE);
            chk.setClickable(false);

        }


        chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {

                int rowPosition = (Integer) buttonView.getTag();

                ShiftsToConfirm shiftsToConfirm = new ShiftsToConfirm();

                // Unchecking scans the shared list and removes entries whose ShiftID string equals
                // this row's ShiftID.
                if (isChecked == false) {

                    for (int i = 0; i < ScheduledShiftsActivity.listShiftsToConfirm.size(); i++) {

                        if (ScheduledShiftsActivity.listShiftsToConfirm.get(i).ShiftID.equals(String.valueOf(scheduledShifts.get(rowPosition).ShiftID))) {

                            ScheduledShiftsActivity.listShiftsToConfirm.remove(i);
                        }
                    }

                } else {

                    // Checking adds the ShiftID as a string together with the row position.
                    // ShiftsToConfirm keeps IDs as strings, which is why the comparison above uses
                    // String.valueOf.
                    ScheduledShiftsActivity.listShiftsToConfirm.add(new ShiftsToConfirm(String.valueOf(scheduledShifts.get(rowPosition).ShiftID),rowPosition));

                }
                // The title shows the number selected, for example "3 Items Selected" after three
                // rows are checked. It is skipped when no action mode is active.
                if (ScheduledShiftsActivity.actionMode != null) {
                    ScheduledShiftsActivity.actionMode.setTitle(ScheduledShiftsActivity.listShiftsToConfirm.size() + " Items Selected");
                }

            }
        });

        //translation section
        prefLng = context.getSharedPreferences("Language", Context.MODE_PRIVATE);
        editorLng = prefLng.edit();
        // An unset preference gives the empty string, which falls to the default case.
        String lng = prefLng.getString("lng", "");

        // Every case builds the same four patterns, and only the Locale changes. The Locale
        // decides the language of the weekday names produced by EEE.
        switch (lng) {
            case "UK":
                formatDate = new SimpleDateFormat("dd/MM/yyyy", Locale.UK);
                formatTime = new SimpleDateFormat("H:mm", Locale.UK);
                formatDay = new SimpleDateFormat("EEE", Locale.UK);
                formatDayDate = new SimpleDateFormat("dd EEE", Locale.UK);
                break;
            case "IT":
                formatDate = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALIAN);
                formatTime = new SimpleDateFormat("H:mm", Locale.ITALIAN);
                formatDay = new SimpleDateFormat("EEE", Locale.ITALIAN);
                formatDayDate = new SimpleDateFormat("dd EEE", Locale.ITALIAN);
                break;
            case "FR":
                formatDate = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE);
                formatTime = new SimpleDateFormat("H:mm", Locale.FRANCE);
                formatDay = new SimpleDateFormat("EEE", Locale.FRANCE);
                formatDayDate = new SimpleDateFormat("dd EEE", Locale.FRANCE);
                break;
            case "DE":
                formatDate = new SimpleDateFormat("dd/MM/yyyy", Locale.GERMANY);
                formatTime = new SimpleDateFormat("H:mm", Locale.GERMANY);
                formatDay = new SimpleDateFormat("EEE", Locale.GERMANY);
                formatDayDate = new SimpleDateFormat("dd EEE", Locale.GERMANY);
                break;
            // Any other stored value, including the empty default, shows English as on login.
            default:
                formatDate = new SimpleDateFormat("dd/MM/yyyy", Locale.UK);
                formatTime = new SimpleDateFormat("H:mm", Locale.UK);
                formatDay = new SimpleDateFormat("EEE", Locale.UK);
                formatDayDate = new SimpleDateFormat("dd EEE", Locale.UK);
                break;
        }
        // With the UK locale, a Thursday start at 9:05 reads "Thu 9:05" for "W" and "07 Thu 9:05"
        // for "M" on the 7th. H:mm gives no leading zero for hours before 10.
        if ("W".equals(period)) {
            sshift_startDate.setText(formatDay.format(scheduledShifts.get(position).StartDateTime) + " " + formatTime.format(scheduledShifts.get(position).StartDateTime));
            sshift_finishDate.setText(formatDay.format(scheduledShifts.get(position).FinishDateTime) + " " + formatTime.format(scheduledShifts.get(position).FinishDateTime));
        } else if("M".equals(period)) {
            sshift_startDate.setText(formatDayDate.format(scheduledShifts.get(position).StartDateTime) + " " + formatTime.format(scheduledShifts.get(position).StartDateTime));
            sshift_finishDate.setText(formatDayDate.format(scheduledShifts.get(position).FinishDateTime) + " " + formatTime.format(scheduledShifts.get(position).FinishDateTime));
        }
        // Odd positions get light grey and even positions get white, which makes alternating
        // stripes. Both branches set the colour, so a refilled row never keeps the wrong shade.
        if (position % 2 == 1) {
            row.setBackgroundColor(Color.parseColor("#eeeeee"));
        } else {
            row.setBackgroundColor(Color.WHITE);
        }
        return row;
    }
}
