/*
 * Binds categories to rows. Each row shows the category name and builds its thumbnail ImageViews
 * at bind time. Every holder owns one click listener, shared by the row and all its thumbnails, so
 * a tap anywhere opens SingleCatVideoActivity with the category name that activity posts. The list
 * is held by reference, so it shows whatever the caller has put into it.
 */
package com.zennotec.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennotec.R;
import com.zennotec.activity.SingleCatVideoActivity;
import com.zennotec.constants.AppConstants;
import com.zennotec.ws.models.Categoty;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * One row per category: its name and its thumbnails. A tap lists that category's videos.
 */
public class CategoryAdp extends RecyclerView.Adapter<CategoryAdp.MyViewHolder> {

    private ArrayList<Categoty.DataBean> categories;

    private Activity mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvCategoryName;
        private LinearLayout llThumbs;
        /**
         * The position is read when the tap happens, so a recycled holder opens the category it
         * shows now, not the one it was created for.
         */
        private View.OnClickListener openCategory = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SingleCatVideoActivity.class);
                intent.putExtra(AppConstants.CATEGORY_NAME, categories.get(getAdapterPosition()).getCategory_name());
                mContext.startActivity(intent);
            }
        };

        public MyViewHolder(View view) {
            super(view);
            tvCategoryName = (TextView) view.findViewById(R.id.tvCategoryName);
            llThumbs = (LinearLayout) view.findViewById(R.id.llThumbs);
            itemView.setOnClickListener(openCategory);
        }
    }

    public CategoryAdp(Activity mContext, ArrayList<Categoty.DataBean> categories) {
        this.mContext = mContext;
        this.categories = categories;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_category, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Categoty.DataBean category = categories.get(position);
        holder.tvCategoryName.setText(category.getCategory_name());

        // thumbs holds eight slots, so returnThumbCount must not exceed 8 or the loop below
        // indexes past the array.
        String[] thumbs = {category.getThumburl1(), category.getThumburl2(), category.getThumburl3(), category.getThumburl4(),
                category.getThumburl5(), category.getThumburl6(), category.getThumburl7(), category.getThumburl8()};
        // 96dp is converted to pixels. On a density of 2.0, size is 192 px for each side.
        int size = (int) (96 * mContext.getResources().getDisplayMetrics().density);
        // Holders are recycled, so the thumbnails of the previously bound category are removed
        // first; without this they would pile up.
        holder.llThumbs.removeAllViews();
        for (int i = 0; i < category.returnThumbCount(); i++) {
            // A null URL is skipped rather than leaving an empty slot. With a count of 3 and the
            // second URL null, two thumbnails are shown.
            if (thumbs[i] != null) {
                ImageView thumbnail = new ImageView(mContext);
                thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                thumbnail.setOnClickListener(holder.openCategory);
                holder.llThumbs.addView(thumbnail);
                Glide.with(mContext).load(thumbs[i]).into(thumbnail);
            }
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
