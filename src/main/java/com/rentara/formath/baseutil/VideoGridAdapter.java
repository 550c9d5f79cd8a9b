/*
 * Feeds the video grid: each cell shows one item's thumbnail, loaded with Picasso, with the same
 * loading color as placeholder and error image. Cells are recycled through a ViewHolder kept in
 * the view tag, so findViewById runs only when a new cell is inflated.
 */
package com.rentara.formath.baseutil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rentara.formath.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 视频列表的Adapter
 */

public class VideoGridAdapter extends BaseAdapter {
    private List<VideoItem> items;
    private Context context;

    public VideoGridAdapter(List<VideoItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the grid to redraw.
     */
    public void setItems(List<VideoItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoItem item = items.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent drops the layout params of the item root.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_view, null);

            viewHolder.thumbView = convertView.findViewById(R.id.video_thum);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Runs for new and recycled cells alike, so a reused cell gets this item's thumbnail
        // instead of the old one.
        Picasso.with(context).load(item.getThumbUrl()).placeholder(R.color.loading_color).error(R.color.loading_color).into(viewHolder.thumbView);
        return convertView;
    }

    private class ViewHolder {
        ImageView thumbView;
    }
}
