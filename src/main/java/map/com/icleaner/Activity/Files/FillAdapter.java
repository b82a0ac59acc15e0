package map.com.icleaner.Activity.Files;

import android.support.v7.widget.RecyclerView;

/**
 * Fills one row of a RecyclerAdapterWithInterface; the holder is a Files.ViewHolder.
 */
public interface FillAdapter {
    void setonBindRecyclerView(RecyclerView.ViewHolder holder, int position);
}
