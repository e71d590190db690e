/*
 * Lists the device's photos and turns a tap into the cropping step. onCreate finds the photos once
 * and gives that same list to both the adapter and the click handler, so a row's position always
 * points to its file. A tap decodes the file off the main thread, stores the bitmap in App and
 * starts CropActivity.
 */
package com.renroro.goldenratioface.analysis.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renroro.goldenratioface.analysis.App;
import com.renroro.goldenratioface.analysis.R;
import com.renroro.goldenratioface.analysis.Ultils.FontUtil;
import com.renroro.goldenratioface.analysis.activities.CropActivity;

import java.io.File;
import java.util.List;

/**
 * The in-app album of the device's photos. A tapped photo is loaded into App and cropped.
 */
public class AlbumActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        FontUtil.setFontRobotoLight((TextView) findViewById(R.id.tvTitle));
        // Walks the DCIM and Pictures trees synchronously, on the main thread, before the screen
        // shows, so large folders delay it.
        final List<PhotoItem> photoItems = ImageUtils.findPhotos();
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(new ListPhotoApdapter(this, photoItems, this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = Uri.fromFile(new File(photoItems.get(position).getPath()));
                ImageUtils.asyncLoadImage(getApplicationContext(), uri, new ImageUtils.LoadImageCallback() {
                    @Override
                    public void callback(Bitmap result) {
                        // Must be set before the next screen starts, because the intent carries no
                        // photo; the bitmap reaches that screen only through App.
                        App.getApp().setBitmapIn(result);
                        startActivity(new Intent(AlbumActivity.this, CropActivity.class));
                    }

                    // As on the home screen, a photo that cannot be decoded opens nothing.
                    @Override
                    public void loadError() {
                    }
                });
            }
        });
    }
}
