/*
 * Binds a list of strings to editable list rows, each with one EditText and one remove button.
 * getView inflates a row or reuses one through ViewHolder, fills it from mItems and attaches a
 * watcher that writes each keystroke back into that same list. Because of this, getItemList
 * returns the edited text with no separate save step. Adding or removing items changes the list
 * and calls notifyDataSetChanged to rebuild the rows, but text edits do not. Removal is refused
 * when only one item is left.
 */
package com.valdador.liedetector.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.valdador.liedetector.R;

import java.util.ArrayList;

public class PredicTextAdapter extends BaseAdapter {

    private Context context;
    /**
     * This is the caller's own list, not a copy, so every edit and removal lands in the caller's
     * list too.
     */
    private ArrayList<String> mItems;

    public PredicTextAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.mItems = items;
    }

    // BaseAdapter
    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when any earlier item is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_faceexp, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // set data to view. A recycled view drops the watcher of the row it showed before, so
        // only this row's watcher writes into mItems.
        holder.evText.removeTextChangedListener(holder.watcher);
        // The text is set before the new watcher is attached, so filling a row with existing text
        // does not call changeItemText.
        holder.evText.setText(mItems.get(position));
        holder.evText.addTextChangedListener(holder.watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                changeItemText(position, sequence.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable arg0) {}
        });
        // With one item left the remove button is hidden, which matches the size guard in
        // removeItemPosition.
        if (mItems.size() > 1) {
            holder.vBtnRemove.setVisibility(View.VISIBLE);
            holder.vBtnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeItemPosition(position);
                }
            });
        } else {
            holder.vBtnRemove.setVisibility(View.GONE);
        }
        return convertView;
    }

    // Other
    public void removeItemPosition(int position) {
        if (mItems.size() > 1) {
            // The guard keeps at least one item in the list, even if this method is called from
            // outside getView.
            mItems.remove(position);
            notifyDataSetChanged();
        }
    }

    public void changeItemText(int position, String text) {
        // No notifyDataSetChanged is called here, so typing updates the list without rebuilding
        // the rows.
        mItems.set(position, text);
    }

    public void addNewEmptyItem() {
        mItems.add("");
        notifyDataSetChanged();
    }

    public ArrayList<String> getItemList() {
        return mItems;
    }

    public class ViewHolder {

        public EditText evText;
        public View vBtnRemove;
        /**
         * The watcher is kept here so the next bind of this row can detach it before attaching its
         * own.
         */
        public TextWatcher watcher;

        public ViewHolder(View view) {
            evText = view.findViewById(R.id.ev_text);
            vBtnRemove = view.findViewById(R.id.vb_remove);
        }
    }
}
