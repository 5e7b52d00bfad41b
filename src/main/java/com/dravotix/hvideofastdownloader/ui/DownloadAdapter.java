/*
 * Binds a list of download rows to a RecyclerView, inflating download_item views and filling
 * title, status, size and progress. The list is held by reference, so the screen appends to or
 * edits it and then calls the notify methods. The change helpers find a row by its download id
 * with a linear search and repaint only that position. Clicking a row hands its file path to the
 * listener.
 */
package com.dravotix.hvideofastdownloader.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravotix.hvideofastdownloader.R;

import java.util.List;

/**
 * Shows the rows of the list it is given; the screen appends to that list and notifies.
 */
public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadViewHolder>
{
    public interface ItemClickListener
    {
        void onClickItem(String file_path);
    }

    private final Context context;
    private final List<DownloadModel> downloadModels;
    private final ItemClickListener clickListener;

    public DownloadAdapter(Context context, List<DownloadModel> downloadModels, ItemClickListener clickListener)
    {
        this.context = context;
        this.downloadModels = downloadModels;
        this.clickListener = clickListener;
    }

    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.download_item, parent, false);
        return new DownloadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DownloadViewHolder holder, int position)
    {
        DownloadModel downloadModel = downloadModels.get(position);
        holder.file_title.setText(downloadModel.getTitle());
        holder.file_status.setText(downloadModel.getStatus());
        holder.file_size.setText(downloadModel.getFile_size());
        // Progress is kept as text and parsed here. "50" sets the bar to 50, but a null or
        // non-integer value throws NumberFormatException while binding.
        holder.file_progress.setProgress(Integer.parseInt(downloadModel.getProgress()));
        // The lambda keeps the model bound now and reads its path at click time, so a path set
        // later by setChangeItemFilePath is the one reported.
        holder.itemView.setOnClickListener(v -> clickListener.onClickItem(downloadModel.getFile_path()));
    }

    @Override
    public int getItemCount()
    {
        return downloadModels.size();
    }

    /**
     * @return the position of the row with this download id, or -1
     */
    private int indexOf(long downloadId)
    {
        // First match wins: if two rows share an id, only the earlier one is ever updated.
        for (int i = 0; i < downloadModels.size(); i++)
        {
            if (downloadModels.get(i).getDownloadId() == downloadId)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Repaints a row whose model the caller already changed in place. Unknown ids are ignored.
     */
    public void changeItem(long downloadId)
    {
        int i = indexOf(downloadId);
        if (i >= 0)
        {
            notifyItemChanged(i);
        }
    }

    /**
     * Returns false and changes nothing when no row has the id, so the result tells whether the id
     * was found.
     */
    public boolean ChangeItemWithStatus(String status, long downloadId)
    {
        int i = indexOf(downloadId);
        if (i < 0)
        {
            return false;
        }
        downloadModels.get(i).setStatus(status);
        notifyItemChanged(i);
        return true;
    }

    /**
     * Stores the path and repaints the row. An unknown id is ignored with no result.
     */
    public void setChangeItemFilePath(String path, long downloadId)
    {
        int i = indexOf(downloadId);
        if (i >= 0)
        {
            downloadModels.get(i).setFile_path(path);
            notifyItemChanged(i);
        }
    }

    /**
     * Looks up the four child views once per inflated row, so onBindViewHolder only sets values.
     */
    public static class DownloadViewHolder extends RecyclerView.ViewHolder
    {
        final TextView file_title;
        final TextView file_status;
        final TextView file_size;
        final ProgressBar file_progress;

        DownloadViewHolder(View itemView)
        {
            super(itemView);
            file_title = itemView.findViewById(R.id.file_title);
            file_status = itemView.findViewById(R.id.file_status);
            file_size = itemView.findViewById(R.id.file_size);
            file_progress = itemView.findViewById(R.id.file_progress);
        }
    }
}
