/*
 * Placeholder fragment showing an image and a message. newInstance stores them in the arguments so
 * they survive when the fragment manager recreates the fragment, and onCreateView reads them back
 * while inflating its layout.
 */
package com.brinebex.gardroid.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.brinebex.gardroid.R;

/**
 * Fills an empty detail pane with an image and a message.
 */
public class EmptyFragment extends Fragment {

    public static EmptyFragment newInstance(int imageResource, String message) {
        EmptyFragment fragment = new EmptyFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read in onCreateView.
        args.putInt("imageResource", imageResource);
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_empty, container, false);
        // A fragment created without newInstance has no arguments and shows the layout's defaults.
        if (getArguments() != null) {
            ((ImageView) rootView.findViewById(R.id.img_empty)).setImageResource(getArguments().getInt("imageResource"));
            ((TextView) rootView.findViewById(R.id.txt_empty)).setText(getArguments().getString("message"));
        }
        return rootView;
    }
}
