/*
 * Lists the photos that ImageUtils.findGRFace finds and lets the user refresh the list with a
 * pull-down gesture. The list is loaded once in onCreate and reloaded on each refresh.
 */
package com.renroro.goldenratioface.analysis.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renroro.goldenratioface.analysis.R;
import com.renroro.goldenratioface.analysis.Ultils.FontUtil;
import com.renroro.goldenratioface.analysis.gallery.ImageUtils;
import com.renroro.goldenratioface.analysis.gallery.ListPhotoApdapter;
import com.renroro.goldenratioface.analysis.gallery.PhotoItem;

import java.util.ArrayList;
import java.util.List;

public class ResultActivity extends Activity {
    private ArrayList<PhotoItem> photos = new ArrayList<>();
    ListView listView;
    ListPhotoApdapter galleryAdapter;
    List<PhotoItem> photoItems;
    SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        TextView textView = (TextView) findViewById(R.id.tvTitle);
        FontUtil.setFontRobotoLight(textView);
        listView = (ListView) findViewById(R.id.listview);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        photoItems = ImageUtils.findGRFace(this);
        galleryAdapter = new ListPhotoApdapter(this, photoItems , this);
        listView.setAdapter(galleryAdapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared and refilled in place, keeping the same object that was
                // handed to the adapter, and then the adapter is notified of the change.
                photoItems.clear();
                photoItems.addAll(ImageUtils.findGRFace(ResultActivity.this));
                galleryAdapter.notifyDataSetChanged();
                Handler handler = new Handler();
                // The spinner stays visible for one more second after the reload finishes, then it
                // is hidden.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
