/*
 * Lists shifts awaiting confirmation, inflating a new row_notifications row for each
 * ShiftsToConfirm entry. Each row shows WKComm with the start and finish times, plus StaffIDs. The
 * host, passed in as IShiftAdapter, receives this adapter through setsuccessCallBackDelegate.
 */
package Presentation.Adapters;

import Models.ShiftsToConfirm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import roster.smart.extech.smartroster.R;

public class ShiftsAdapter extends BaseAdapter implements ISuccessCallBack {

    List<ShiftsToConfirm> shiftsConfirms;
    Context context;
    CheckBox shiftsConfirm, confirm;
    private IShiftAdapter delegate;

    public ShiftsAdapter(List<ShiftsToConfirm> shiftsConfirms, Context context, IShiftAdapter delegate) {
        this.shiftsConfirms = shiftsConfirms;
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return shiftsConfirms != null ? shiftsConfirms.size() : 0;
    }

    @Override
    public ShiftsToConfirm getItem(int position) {
        return shiftsConfirms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // ShiftID is held as a string and parsed to give the row id. A non-numeric value throws
        // NumberFormatException.
        return Integer.parseInt(shiftsConfirms.get(position).ShiftID);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View row = inflater.inflate(R.layout.row_notifications, null);

        TextView shift_start = row.findViewById(R.id.shift_start);
        TextView shift_finish = row.findViewById(R.id.shift_finish);
        TextView shift_staff = row.findViewById(R.id.shift_staff);

        // The start and finish lines both begin with WKComm followed by a space, so a WKComm of
        // "A" and StartTimes of "08:00" display as "A 08:00".
        shift_start.setText(shiftsConfirms.get(position).WKComm + " " + shiftsConfirms.get(position).StartTimes);
        shift_finish.setText(shiftsConfirms.get(position).WKComm + " " + shiftsConfirms.get(position).FinishTimes);
        shift_staff.setText(shiftsConfirms.get(position).StaffIDs);

        return row;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    public void setsuccessCallBackDelegate() {
        // Gives this adapter to the delegate, which receives it as its ISuccessCallBack.
        delegate.setsuccessCallBackDelegate(this);
    }
}
