/*
 * Shows one thumbnail per duet video, loaded with Glide when the row is bound. A tap opens
 * DuetPlayVideoActivity with that video's URL under DUET_VIDEO_URL. The list is held by reference,
 * so the caller's changes show up once it notifies the adapter.
 */
package com.zennotec.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zennotec.R;
import com.zennotec.activity.DuetPlayVideoActivity;
import com.zennotec.constants.AppConstants;
import com.zennotec.ws.models.DuetVideo;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Adapter for the duet videos. A tap plays the video in DuetPlayVideoActivity.
 */
public class DuetVideoADP extends RecyclerView.Adapter<DuetVideoADP.MyViewHolder> {

    private ArrayList<DuetVideo.DataBean> videos;

    private Activity mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);

            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);

            // The listener is set once per holder. The position is resolved at tap time, so it
            // stays correct after the holder is recycled.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, DuetPlayVideoActivity.class);
                    intent.putExtra(AppConstants.DUET_VIDEO_URL, videos.get(getAdapterPosition()).getVideourl());
                    mContext.startActivity(intent);
                }
            });
        }
    }

    public DuetVideoADP(Activity mContext, ArrayList<DuetVideo.DataBean> videos) {
        this.mContext = mContext;
        this.videos = videos;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_videos, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Loading into a recycled ImageView through Glide replaces any earlier load still pending
        // for that view.
        Glide.with(mContext)
                .load(videos.get(position).getThumburl())
                .into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
