/*
 * Shows shift slots as rows with the slot type, site, date and a time button, coloured by slot
 * type and by SlotTimeType. Each getView inflates a new row_slots row. When a slot's SlotTimeType
 * is not Made, its time button gets a click listener. That listener first hands this adapter to
 * the ISlotAdapter delegate through setsuccessCallBackDelegate, then reports the slot's
 * ShiftSlotID through OnItemClickListner. Both the date and the time text come from the shared
 * DateToStringFormater formatters applied to SchedCallTime.
 */
package Presentation.Adapters;

import Business.Fomaters.DateToStringFormater;

import Models.ShiftSlot;
import Models.SlotTimeType;

import Presentation.Colors.SlotTimeTypeColor;
import Presentation.Colors.SlotTypeColor;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import roster.smart.extech.smartroster.R;

public class SlotsAdapter extends BaseAdapter implements ISuccessCallBack {

    List<ShiftSlot> slots;
    Context context;
    private ISlotAdapter delegate;

    public SlotsAdapter(List<ShiftSlot> slots, Context context, ISlotAdapter delegate){

        this.slots = slots;
        this.context = context;
        this.delegate = delegate;
    }


    @Override
    public int getCount() {
        // A null list counts as empty.
        return slots != null ? slots.size() : 0;
    }

    @Override
    public ShiftSlot getItem(int position) {
        return slots.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the slot's ShiftSlotID.
        return slots.get(position).ShiftSlotID;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View row = inflater.inflate(R.layout.row_slots, null);

        TextView slot_type = row.findViewById(R.id.slot_type);
        TextView slot_site = row.findViewById(R.id.slot_site);
        TextView slot_date = row.findViewById(R.id.slot_date);
        Button slot_hour = row.findViewById(R.id.slot_hour);

        slot_type.setText(slots.get(position).SlotTypeName);
        slot_site.setText(slots.get(position).SiteName);
        slot_date.setText( DateToStringFormater.formatDate.format(slots.get(position).SchedCallTime));


        // SlotTypeID values 0, 1 and 2 select the ON, CHK and OFF text colours. Any other ID keeps
        // the colour from the layout.
        switch (slots.get(position).SlotTypeID) {

            case 0:
                slot_type.setTextColor(SlotTypeColor.ON);
                break;
            case 1:
                slot_type.setTextColor(SlotTypeColor.CHK);
                break;
            case 2:
                slot_type.setTextColor(SlotTypeColor.OFF);
                break;

        }

        // Each listed SlotTimeType sets a matching pair of colours on the time button: the BG
        // constant for the background and the plain constant for the text.
        switch (slots.get(position).SlotTimeType) {

            case Late:
                slot_hour.setBackgroundColor(SlotTimeTypeColor.LateBG);
                slot_hour.setTextColor(SlotTimeTypeColor.Late);
                break;
            case Early:
                slot_hour.setBackgroundColor(SlotTimeTypeColor.EarlyBG);
                slot_hour.setTextColor(SlotTimeTypeColor.Early);
                break;
            case InBefore:
                slot_hour.setBackgroundColor(SlotTimeTypeColor.InBeforeBG);
                slot_hour.setTextColor(SlotTimeTypeColor.InBefore);
                break;
            case InAfter:
                slot_hour.setBackgroundColor(SlotTimeTypeColor.InAfterBG);
                slot_hour.setTextColor(SlotTimeTypeColor.InAfter);
                break;
            case Made:
                slot_hour.setBackgroundColor(SlotTimeTypeColor.MadeBG);
                slot_hour.setTextColor(SlotTimeTypeColor.Made);
                break;
        }

        // The button text is the time part of the same SchedCallTime whose date part appears in
        // slot_date.
        slot_hour.setText(DateToStringFormater.formatTime.format(slots.get(position).SchedCallTime));
        // Odd positions get light grey and even positions get white, which makes alternating
        // stripes.
        if (position % 2 == 1)

        {
            row.setBackgroundColor(Color.parseColor("#eeeeee"));
        } else {
            row.setBackgroundColor(Color.WHITE);
        }

        // The button carries the slot ID both as a tag and as its view id. For slot 42 the tag is
        // "SlotBtn_42" and the id is 42, and the click handler logs that id.
        slot_hour.setTag("SlotBtn_" + slots.get(position).ShiftSlotID);
        slot_hour.setId(slots.get(position).ShiftSlotID);


        // Made slots get no listener, so their time button reports no click to the delegate.
        if (slots.get(position).SlotTimeType != SlotTimeType.Made) {

            slot_hour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.v("btnid", "" + v.getId());

                    // Registering first means the delegate already holds this adapter as its
                    // ISuccessCallBack when it handles the click.
                    setsuccessCallBackDelegate();
                    // position is captured when the row is bound, so the click reports the slot
                    // that was at that position at bind time.
                    delegate.OnItemClickListner(slots.get(position).ShiftSlotID);

                }
            });
        }


        return row;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }


    /**
     * Gives this adapter to the delegate, which receives it as its ISuccessCallBack.
     */
    public void setsuccessCallBackDelegate() {
        delegate.setsuccessCallBackDelegate(this);
    }

}
