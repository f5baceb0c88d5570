/*
 * Fills a spinner with language choices, pairing each name with the image at the same index. The
 * closed spinner view and each drop-down entry both inflate a new spinner_item row and fill txtUK
 * and imageView from names[position] and images[position].
 */
package Presentation.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import roster.smart.extech.smartroster.R;

public class LanguageAdapter extends ArrayAdapter<String> {

    Context context;
    String names[] = null;
    int[] images = null;

    public LanguageAdapter(Context context,String []names,int []images){
        // The superclass gets names as its data, so the item count is names.length and images
        // needs at least that many entries, in the same order.
        super(context, R.layout.spinner_item, names);

        this.context = context;
        this.names = names;
        this.images = images;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.spinner_item,null);
        TextView textView = row.findViewById(R.id.txtUK);
        ImageView imageView = row.findViewById(R.id.imageView);

        textView.setText(names[position]);
        imageView.setImageResource(images[position]);

        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.spinner_item,null);
        TextView textView = row.findViewById(R.id.txtUK);
        ImageView imageView = row.findViewById(R.id.imageView);

        textView.setText(names[position]);
        imageView.setImageResource(images[position]);

        return row;
    }
}
