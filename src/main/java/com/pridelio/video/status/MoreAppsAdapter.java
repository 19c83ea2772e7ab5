/*
 * Binds a list of AppData to item_more_app rows, each showing the app's name and its icon fetched
 * through the shared image loader in NetworkUtils. The list is kept by reference, so the row count
 * and content follow whatever the caller's list holds when the RecyclerView asks.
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

public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.ViewHolder> {

    private Context context;
    private List<AppData> apps;

    public MoreAppsAdapter(Context context, List<AppData> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_more_app, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppData appData = apps.get(position);
        // Icons come from the single ImageLoader, so any still held in its memory cache show
        // without a new request.
        holder.icon.setImageUrl(appData.icon, NetworkUtils.getImageLoader(context));
        holder.name.setText(appData.name);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView icon;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            // Views are found once per inflated row. The fields are package-private, which lets
            // tests in this package read the bound name.
            icon = itemView.findViewById(R.id.img_icon);
            name = itemView.findViewById(R.id.txt_name);
        }
    }
}
