/*
 * Binds a list of About rows to a RecyclerView. onCreateViewHolder inflates list_item_about,
 * onBindViewHolder fills the icon, title and description from the item at that position, and a
 * click passes the current item to OnAboutAdapterListener. The list is held by reference, so its
 * owner's changes appear only after a notify call on this adapter.
 */
package com.brinebex.gardroid.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.model.pojo.About;

import java.util.List;

/**
 * Rows of the about screen: icon, title and description. A tap hands the row to the listener.
 */
public class AboutAdapter extends RecyclerView.Adapter<AboutAdapter.AboutViewHolder> {

    private final List<About> aboutList;
    private final OnAboutAdapterListener listener;

    public AboutAdapter(List<About> aboutList, OnAboutAdapterListener listener) {
        this.aboutList = aboutList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public AboutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_about, parent, false);
        return new AboutViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AboutViewHolder holder, int position) {
        holder.bindAbout(aboutList.get(position));
    }

    @Override
    public int getItemCount() {
        return aboutList.size();
    }

    public interface OnAboutAdapterListener {
        void onAboutItemClick(About about);
    }

    class AboutViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imgAbout;
        private final TextView txtTitle;
        private final TextView txtDescription;

        AboutViewHolder(View itemView) {
            super(itemView);
            imgAbout = itemView.findViewById(R.id.img_about);
            txtTitle = itemView.findViewById(R.id.txt_about_title);
            txtDescription = itemView.findViewById(R.id.txt_about_description);
            // The listener is set once per holder and reads the position at click time. A recycled
            // holder therefore reports the row it shows now, not the row it was created for.
            itemView.setOnClickListener(v -> listener.onAboutItemClick(aboutList.get(getBindingAdapterPosition())));
        }

        void bindAbout(About about) {
            imgAbout.setImageResource(about.getImage());
            txtTitle.setText(about.getTitle());
            txtDescription.setText(about.getDescription());
        }
    }
}
