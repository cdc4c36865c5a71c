/*
 * Fills the recordings list. Each row is inflated from record_item, or a recycled row is reused,
 * and its text is set to the item's caption name.
 */
package com.zenratia.electricdrum.pad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenratia.electricdrum.pad.R;

import java.util.List;

/**
 * Shows each recording's name in a row of the recordings list.
 */
public class Record_Sound_Adapter extends ArrayAdapter<RecordClass> {

    public Record_Sound_Adapter(Context context, List<RecordClass> data) {
        // Resource id 0 is passed because getView inflates and fills every row itself.
        super(context, 0, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating only when no recycled row is offered keeps scrolling from creating a view per
        // item.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.record_item, parent, false);
        }
        TextView name = convertView.findViewById(R.id.txt_record_name);
        name.setText(getItem(position).getCaption_name());
        return convertView;
    }
}
