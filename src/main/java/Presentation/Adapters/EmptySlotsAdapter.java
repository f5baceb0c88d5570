/*
 * Supplies a list with a single placeholder row whose label shows the no-data string in the
 * language saved in the Language preferences. Each getView call inflates a new empty_slots row,
 * reads the saved code and resolves the string through the resources of the context that
 * LocaleHelper.setLocale returns for that code. getCount is fixed at 1, so the list always shows
 * exactly this one row.
 */
package Presentation.Adapters;

import Business.Helper.LocaleHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import roster.smart.extech.smartroster.R;

public class EmptySlotsAdapter extends BaseAdapter {

    Context context;

    //Session for translates
    private SharedPreferences prefLng;
    private SharedPreferences.Editor editorLng;

    public EmptySlotsAdapter(Context context){
        this.context = context;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View row = inflater.inflate(R.layout.empty_slots, null);
        TextView slot_type = row.findViewById(R.id.slot_type);

        //translation section
        prefLng = context.getSharedPreferences("Language", Context.MODE_PRIVATE);
        editorLng = prefLng.edit();
        // An unset preference gives the empty string, which matches no case below, so the label
        // keeps the text defined in the layout.
        String lng = prefLng.getString("lng", "");
        Resources resources = null;


        // UK, IT and FR map to the language codes en, it and fr.
        switch (lng) {
            case "UK":
                resources = LocaleHelper.setLocale(context, "en").getResources();
                slot_type.setText( resources.getString(R.string.no_data));
                break;

            case "IT":
                resources = LocaleHelper.setLocale(context, "it").getResources();
                slot_type.setText(resources.getString(R.string.no_data));
                break;

            case "FR":
                resources = LocaleHelper.setLocale(context, "fr").getResources();
                slot_type.setText(resources.getString(R.string.no_data));
                break;

        }

        return row;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {

        // The placeholder row has no data item behind it.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }
}
