/*
 * Shows the given backup files in the given order, each row with the file name and its
 * last-modified time in the device's date and time formats. A click resolves the position at click
 * time and passes the matching File to OnBackupAdapterListener.
 */
package com.brinebex.gardroid.adapter;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinebex.gardroid.R;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Lists backup files by name and date. A tap hands the file to the listener.
 */
public class BackupAdapter extends RecyclerView.Adapter<BackupAdapter.BackupViewHolder> {

    private final List<File> backupFiles;
    private final OnBackupAdapterListener listener;

    public BackupAdapter(List<File> backupFiles, OnBackupAdapterListener listener) {
        this.backupFiles = backupFiles;
        this.listener = listener;
    }

    @NonNull
    @Override
    public BackupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_backup, parent, false);
        return new BackupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BackupViewHolder holder, int position) {
        holder.bindBackup(backupFiles.get(position));
    }

    @Override
    public int getItemCount() {
        return backupFiles.size();
    }

    public interface OnBackupAdapterListener {
        void onBackupClick(File file);
    }

    class BackupViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtName;
        private final TextView txtDate;

        BackupViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_backup_name);
            txtDate = itemView.findViewById(R.id.txt_backup_date);
            itemView.setOnClickListener(v -> listener.onBackupClick(backupFiles.get(getBindingAdapterPosition())));
        }

        void bindBackup(File file) {
            txtName.setText(file.getName());
            // lastModified returns 0 when the file is gone or unreadable, so such a row shows the
            // start of the epoch in local time.
            Date date = new Date(file.lastModified());
            // Date and time come from two separate system formats joined by a space. The clock
            // style follows the user's setting: a file changed at 14:05 shows its date followed by
            // "14:05" or "2:05 PM".
            txtDate.setText(DateFormat.getDateFormat(itemView.getContext()).format(date) + " "
                    + DateFormat.getTimeFormat(itemView.getContext()).format(date));
        }
    }
}
