/*
 * RecyclerView adapter that shows a list of CustomItem entries, each as a word and a meaning in
 * the activity_custom_listview row layout.
 */
package com.brisatec.purekorean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ItemViewHolder> {

    /**
     * The list is held by reference, not copied; after it changes, the matching notify call is
     * needed for the view to update.
     */
    public ArrayList<CustomItem> mItems;

    public RecyclerViewAdapter(Context context, ArrayList<CustomItem> data) {
        mItems = data;
    }

    // View Holder Pattern
    public class ItemViewHolder extends RecyclerView.ViewHolder{
        public TextView mean;
        public TextView word;

        public ItemViewHolder(View itemView) {
            super(itemView);
            word = itemView.findViewById(R.id.txv_rcv_word);
            mean = itemView.findViewById(R.id.txv_rcv_mean);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_custom_listview, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.mean.setText(mItems.get(position).getMean());
        holder.word.setText(mItems.get(position).getWord());

        // Rows are recycled, so visibility is set in both branches. Setting only GONE would leave
        // the meaning hidden when this holder is later bound to an item that has one.
        if(holder.mean.getText().toString().equals("")) {
            holder.mean.setVisibility(View.GONE);
        } else {
            holder.mean.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
