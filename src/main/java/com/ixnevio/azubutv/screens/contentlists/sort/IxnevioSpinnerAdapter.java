/*
 * Array adapter for the spinner's closed view that shows each string in the android.R.id.text1
 * TextView of the given layout, optionally forcing a pixel text size; changing that size later
 * triggers a deferred refresh.
 */
package com.ixnevio.azubutv.screens.contentlists.sort;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixnevio.azubutv.utils.Tools;

import java.util.List;

public class IxnevioSpinnerAdapter extends ArrayAdapter<String> {

    private Context context;
    private List<String> items;
    private int resource;
    /**
     * Text size in pixels; null keeps the size defined by the layout.
     */
    private Integer textSize;


    public IxnevioSpinnerAdapter(Context context, int textViewResourceId, List<String> objects, Integer textSize) {
        super(context, textViewResourceId, objects);

        this.context = context;
        this.items = objects;
        this.resource = textViewResourceId;
        this.textSize = textSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view when one is given, so inflation happens only for new views.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(resource, parent, false);
        }

        // The layout must contain a TextView with id android.R.id.text1, otherwise tv is null and
        // setText throws.
        TextView tv = ((TextView) convertView.findViewById(android.R.id.text1));
        tv.setText(items.get(position));
        if (textSize != null) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        return convertView;
    }

    public void setTextSize(Integer textSize) {
        // Only a real change triggers a refresh; Tools.equalsNullEnabled compares the two possibly
        // null values.
        if (!Tools.equalsNullEnabled(this.textSize, textSize)) {
            this.textSize = textSize;

            // The refresh is posted to a Handler on the calling thread's Looper, so getView
            // reapplies the size on a later pass rather than within this call.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }
}
