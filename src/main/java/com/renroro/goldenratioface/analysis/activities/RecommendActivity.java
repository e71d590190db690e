/*
 * Shows a fixed screen from the activity_recommend layout; its only code step is giving the title
 * the Roboto Light font.
 */
package com.renroro.goldenratioface.analysis.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.renroro.goldenratioface.analysis.R;
import com.renroro.goldenratioface.analysis.Ultils.FontUtil;

/**
 * What the golden ratio face score measures, and how to take a good photo for it.
 */
public class RecommendActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        // findViewById can only find tvTitle once setContentView has inflated the layout, so this
        // call must come after it.
        FontUtil.setFontRobotoLight((TextView) findViewById(R.id.tvTitle));
    }
}
