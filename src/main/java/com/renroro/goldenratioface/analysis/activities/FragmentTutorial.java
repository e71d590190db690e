/*
 * Builds one tutorial page. newInstance stores the page index in the arguments bundle, and
 * onCreateView reads it back to pick that entry of the tutorial string array, which it shows in
 * Roboto Regular.
 */
package com.renroro.goldenratioface.analysis.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renroro.goldenratioface.analysis.R;
import com.renroro.goldenratioface.analysis.Ultils.FontUtil;

/**
 * One tutorial page: its picture and its text from the tutorial array.
 */
public class FragmentTutorial extends Fragment {
    private static final String ARG_POSITION = "position";

    public static FragmentTutorial newInstance(int position) {
        FragmentTutorial fragment = new FragmentTutorial();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        // The arguments bundle is kept when the system recreates the fragment, unlike a
        // constructor field, so the index is still known afterwards.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial, container, false);
        TextView textView = (TextView) view.findViewById(R.id.tvTutorial);
        // The stored position must lie within the tutorial array, or this lookup throws
        // ArrayIndexOutOfBoundsException.
        textView.setText(getResources().getStringArray(R.array.tutorial)[getArguments().getInt(ARG_POSITION)]);
        FontUtil.setFontRobotoRegular(textView);
        return view;
    }
}
