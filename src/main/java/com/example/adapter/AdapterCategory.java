/*
 * Binds each category to a card with its name and an image fetched by Picasso, and turns a tap
 * into MainActivity.openCategory. The list is held by reference, so changes the caller makes to it
 * show after notifyDataSetChanged.
 */
package com.example.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apps.quotesdiary.MainActivity;
import com.apps.quotesdiary.R;
import com.example.Item.CategoryItem;
import com.example.utils.Constants;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Lists categories with their image and name; a tap opens the category's quotes.
 */
public class AdapterCategory extends RecyclerView.Adapter<AdapterCategory.MyViewHolder> {

    /**
     * FragmentHome passes Constants.arrayList_categoryItem itself here.
     */
    private ArrayList<CategoryItem> list;
    /**
     * Must be a MainActivity, because a tap casts it to one.
     */
    private Context context;

    public AdapterCategory(Context context, ArrayList<CategoryItem> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_category, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.textView.setText(list.get(position).getCategoryName());
        // position is the index this holder was bound at. The listener reads the list when tapped,
        // so it opens whatever category is at that index then.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) context).openCategory(list.get(position));
            }
        });
        // The image URL is Constants.TAG_IMAGES followed by the category's image file name; the
        // placeholder shows until the image loads.
        Picasso.with(context).load(Constants.TAG_IMAGES + list.get(position).getCategoryImage())
                .placeholder(R.drawable.placeholder).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView imageView;
        public TextView textView;

        public MyViewHolder(View view) {
            super(view);
            imageView = (RoundedImageView) view.findViewById(R.id.imageView_category);
            textView = (TextView) view.findViewById(R.id.textView_category);
        }
    }
}
