/*
 * Shows quotes as image rows with their like counts, followed by one extra footer row that holds a
 * progress bar. The displayed list starts as the constructor's list. QuoteFilter replaces it with
 * a new list of quotes whose text contains the search string, and an empty search restores the
 * original, which is kept in filteredArrayList. Tapping an image opens ImageDetails with the
 * current list and the tapped quote's index. Images load through Picasso from Constants.TAG_IMAGES
 * plus each item's image name.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apps.quotesdiary.ImageDetails;
import com.apps.quotesdiary.R;
import com.example.Item.QuotesItem;
import com.example.utils.Constants;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterImageByCat extends RecyclerView.Adapter{

    private ArrayList<QuotesItem> list;
    public Context context;
    private QuoteFilter filter;
    /**
     * These are the view type codes: getItemViewType returns VIEW_PROG for the footer position and
     * VIEW_ITEM for every other position, and onCreateViewHolder inflates a layout based on that
     * code.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Keeps the unfiltered list and starts as the same object as list; QuoteFilter always searches
     * this one, so each new search starts from all items rather than from the previous result.
     */
    ArrayList<QuotesItem> filteredArrayList;
    /**
     * Reassigned in onCreateViewHolder, and stays null until the first footer row has been
     * created.
     */
    private ProgressViewHolder footer;

    public AdapterImageByCat(Context context, ArrayList<QuotesItem> list) {
        this.list = list;
        this.context = context;
        this.filteredArrayList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_imagebycat, parent, false);

            vh = new MyViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_progressbar, parent, false);

            vh = footer = new ProgressViewHolder(v);
        }
        return vh;
    }

    /**
     * Hides the bar of this adapter's most recently created footer, if it has one yet.
     */
    public void hideFooter() {
        if (footer != null) {
            footer.progressBar.setVisibility(View.GONE);
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Returns the index of the first item in list whose ID equals id numerically, or 0 when none
     * matches; both sides go through Integer.parseInt, so a non-numeric ID throws
     * NumberFormatException. For example, with IDs 7, 12 and 30, an id of "12" gives 1.
     */
    public int getPos(String id) {

        int rid = Integer.parseInt(id);
        int ret = 0;

        for (int i = 0; i < list.size(); i++) {
            if (rid == Integer.parseInt(list.get(i).getID())) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {

            ((MyViewHolder) holder).textView.setText(list.get(position).getLikes());

            ((MyViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, ImageDetails.class);

                    // position was captured at bind time; its ID is mapped back to an index in the
                    // current list, which is also the array sent as "arr", and passing that
                    // ArrayList as an extra relies on QuotesItem being Serializable.
                    String id = list.get(position).getID();

                    int reali = getPos(id);

                    i.putExtra("pos", reali);
                    i.putExtra("arr", list);
                    context.startActivity(i);
                }
            });
            ((MyViewHolder) holder).progressBar.setVisibility(View.VISIBLE);

            // The bar is shown again on every bind because a recycled holder may have hidden it
            // after an earlier load; both Picasso callbacks hide it, so a failed load does not
            // leave it spinning.
            Picasso.with(context).load(Constants.TAG_IMAGES + list.get(position).getImage()).fit().centerCrop().placeholder(R.drawable.placeholder).into(((MyViewHolder) holder).imageView, new Callback() {
                @Override
                public void onSuccess() {
                    ((MyViewHolder) holder).progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    ((MyViewHolder) holder).progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            // A count of 1 means list is empty and only the footer exists, so the footer's bar is
            // hidden when there are no items.
            if (getItemCount() == 1) {
                ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
                ((ProgressViewHolder) holder).progressBar.setVisibility(View.GONE);

            }
        }
    }

    /**
     * The footer sits one past the last item, so with 5 items position 5 is the footer and
     * positions 0 to 4 are quotes.
     */
    public boolean isFooter(int position) {
        return position == list.size();
    }



    public class MyViewHolder extends RecyclerView.ViewHolder{

        public RoundedImageView imageView;
        public TextView textView;
        public LinearLayout linearLayout;
        public ProgressBar progressBar;

        public MyViewHolder(View view){
            super(view);

            imageView = (RoundedImageView)view.findViewById(R.id.imageView_by_cat);
            textView = (TextView)view.findViewById(R.id.textView_imgbycat_likes);
            linearLayout = (LinearLayout)view.findViewById(R.id.ll_imagebycat);
            progressBar = (ProgressBar)view.findViewById(R.id.progressBar_image_by_cat);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? VIEW_PROG : VIEW_ITEM;
    }

    @Override
    public int getItemCount() {
        // Returns one more than the item count to make room for the footer, so an empty list still
        // yields 1.
        return list.size()+1;
    }

    public Filter getFilter() {
        if(filter == null){
            filter = new QuoteFilter();
        }
        return filter;
    }

    private class QuoteFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Lowercases the constraint and each quote so matching ignores case; a null or empty
            // constraint selects the whole of filteredArrayList.
            constraint = constraint == null ? null : constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if(constraint != null && constraint.toString().length() > 0){
                ArrayList<QuotesItem> filteredItems = new ArrayList<QuotesItem>();
                 String quote;
                for(int i = 0, l = filteredArrayList.size(); i < l; i++){
                    quote = filteredArrayList.get(i).getQuote();
                    if(quote.toLowerCase().contains(constraint)){
                        filteredItems.add(filteredArrayList.get(i));
                    }
                }
                result.count = filteredItems.size();
                result.values = filteredItems;
            }else{
                synchronized(this){
                    result.values = filteredArrayList;
                    result.count = filteredArrayList.size();
                }
            }
            return result;
        }
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swaps list for the result, either a new filtered list or filteredArrayList itself,
            // and redraws every row; getPos and the click handler then work on this new list.
            list = (ArrayList<QuotesItem>)results.values;
            notifyDataSetChanged();
        }
    }
}
