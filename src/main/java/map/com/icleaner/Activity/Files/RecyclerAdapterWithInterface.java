package map.com.icleaner.Activity.Files;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One adapter for every list: inflates the row layout into a Files.ViewHolder and lets the
 * screen's FillAdapter bind each row. It counts the screen's own list, so appended pages show
 * after notifyDataSetChanged().
 */
public class RecyclerAdapterWithInterface extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final ArrayList<JSONObject> listData;
    private final int layout;
    private final FillAdapter fillAdapter;

    public RecyclerAdapterWithInterface(Context context, ArrayList<JSONObject> listData, int layout, FillAdapter fillAdapter) {
        this.context = context;
        this.listData = listData;
        this.layout = layout;
        this.fillAdapter = fillAdapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        return new ViewHolder(view, context, 7, 2, 0, 1, 0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        fillAdapter.setonBindRecyclerView(holder, position);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }
}
