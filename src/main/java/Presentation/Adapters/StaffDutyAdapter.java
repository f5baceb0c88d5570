/*
 * Lists staff duty records, inflating a new row_staff_duty row for each one. Each row shows the
 * site name with its ID, the start and end dates, and the hour count. Both dates use the shared
 * DateToStringFormater.formatDate.
 */
package Presentation.Adapters;

import Business.Fomaters.DateToStringFormater;

import Models.StaffDuty;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import roster.smart.extech.smartroster.R;

public class StaffDutyAdapter extends BaseAdapter {

    List<StaffDuty> staffDuty;
    Context context;
    private ISlotAdapter delegate;

    public StaffDutyAdapter(List<StaffDuty> staffDuty, Context context){
        this.staffDuty = staffDuty;
        this.context = context;
    }


    @Override
    public int getCount() {
        // A null list counts as empty.
        return staffDuty != null ? staffDuty.size() : 0;
    }

    @Override
    public StaffDuty getItem(int position) {
        return staffDuty.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is ClientSiteID, so two duties at the same site share the same id.
        return staffDuty.get(position).ClientSiteID;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View row = inflater.inflate(R.layout.row_staff_duty, null);

        TextView site = row.findViewById(R.id.site);
        TextView startDate = row.findViewById(R.id.startDate);
        TextView finishDate = row.findViewById(R.id.finishDate);
        TextView hours = row.findViewById(R.id.hours);

        // The site ID follows the name in parentheses, so a site named "North" with ID 12 reads
        // "North (12)".
        site.setText(staffDuty.get(position).ClientSiteName + " (" + staffDuty.get(position).ClientSiteID + ")");
        startDate.setText( DateToStringFormater.formatDate.format(staffDuty.get(position).StartTime));
        // A duty without an EndTime leaves the finish field as the layout defines it, because
        // SimpleDateFormat cannot format a null date.
        if(staffDuty.get(position).EndTime != null) {
            finishDate.setText(DateToStringFormater.formatDate.format(staffDuty.get(position).EndTime));
        }
        // String.valueOf turns NoHours into display text.
        hours.setText(String.valueOf(staffDuty.get(position).NoHours));

        return row;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }


}
