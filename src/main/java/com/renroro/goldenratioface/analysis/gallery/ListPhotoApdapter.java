/*
 * Supplies the album list with one ImageView per photo. Each row spans the list's width and is
 * half the screen width tall, and getView decodes that row's thumbnail synchronously from its path
 * on every call.
 */
package com.renroro.goldenratioface.analysis.gallery;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Rows of photo thumbnails, decoded small.
 */
public class ListPhotoApdapter extends BaseAdapter {
    private final Context context;
    private final List<PhotoItem> photoItems;
    private final int rowHeight;

    public ListPhotoApdapter(Context context, List<PhotoItem> photoItems, Activity activity) {
        this.context = context;
        this.photoItems = photoItems;
        // Half the screen width in pixels; it sets both the row height and the size passed to
        // decodeThumbnail.
        this.rowHeight = activity.getResources().getDisplayMetrics().widthPixels / 2;
    }

    @Override
    public int getCount() {
        return photoItems.size();
    }

    @Override
    public PhotoItem getItem(int position) {
        return photoItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        // A recycled row already has its layout params and scale type, so only its image needs
        // replacing.
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        imageView.setImageBitmap(ImageUtils.decodeThumbnail(getItem(position).getPath(), rowHeight));
        return imageView;
    }
}
