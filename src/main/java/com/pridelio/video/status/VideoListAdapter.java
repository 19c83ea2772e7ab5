/*
 * Binds VideoItem entries to item_video cells that show a network thumbnail and the name.
 * Thumbnail URLs are built from the static VideoListActivity.thumbUrl at bind time, so that field
 * must be set before any cell binds. updateItems swaps in a whole new list.
 */
package com.pridelio.video.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.status.video.radheradhestatus.R;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {

    private Context context;
    private List<VideoItem> videos;

    public VideoListAdapter(Context context, List<VideoItem> videos, String type) {
        this.context = context;
        this.videos = videos;
    }

    /**
     * Keeps the new reference and redraws every cell. Rows missing from the new list disappear, so
     * a caller adding a page must pass the combined list.
     */
    public void updateItems(List<VideoItem> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VideoItem videoItem = videos.get(position);
        // thumbUrl and the thumb are joined with nothing between them.
        holder.thumb.setImageUrl(VideoListActivity.thumbUrl + videoItem.getThumb(),
                NetworkUtils.getImageLoader(context));
        holder.name.setText(videoItem.getName());
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView thumb;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.img_thumb);
            name = itemView.findViewById(R.id.txt_name);
        }
    }
}
