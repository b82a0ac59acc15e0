/*
 * Gathers an item view's children into per-type maps keyed by each child's tag, finding them
 * through resource ids built from a fixed prefix plus a running index. The constructor runs one
 * lookup per view type over the item view, and the static helper can also refill EditText views
 * from a saved Bundle.
 */
package map.com.icleaner.Activity.Files;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import java.util.HashMap;
import java.util.Map;

public class ViewHolder extends RecyclerView.ViewHolder{

    public View view;
    public Map<String, AppCompatImageView> vhImageViews = new HashMap<>();
    public Map<String, AppCompatTextView> vhTextViews = new HashMap<>();
    public Map<String, AppCompatRatingBar> vhRatingBar = new HashMap<>();
    public Map<String, LinearLayout> vhRelativeLayout = new HashMap<>();
    public Map<String, AppCompatRadioButton> vhRadioButtons = new HashMap<>();
    public Map<String, RadioGroup> vhRadioGroup = new HashMap<>();

    /**
     * tvSize counts text views and ivSize image views; each count is an upper bound, since lookup
     * stops at the first missing id.
     */
    public ViewHolder(View itemView,Context context, int tvSize,int ivSize,int ratingSize,int rlSize,int rbSize) {
        super(itemView);

        this.view = itemView;

        populateViewMap(context, ivSize, "vhImageView_", view, vhImageViews, null);
        populateViewMap(context, tvSize, "vhTextView_", view, vhTextViews, null);
        populateViewMap(context, ratingSize, "vhRatingBar_", view, vhRatingBar, null);
        populateViewMap(context, rlSize, "vhRelativeLayout_", view, vhRelativeLayout, null);
        populateViewMap(context, rbSize, "vhRadioButtons_", view, vhRadioButtons, null);
        // Radio groups take their count from rbSize, the same bound as radio buttons.
        populateViewMap(context, rbSize, "vhRadioGroup_", view, vhRadioGroup, null);

    }

    // Looks up views with ids prefix0, prefix1, ... and stores them by their tag; stops at the first missing id.
    public static <K> void populateViewMap(Context context, int altViewsCount, String prefix, View view, Map<String, K> map, Bundle bundle) {

        int altViewRID = 0;
        for (int i = 0; i < altViewsCount; i++) {

            // getIdentifier returns 0 when no id of that name exists; for example prefix
            // "vhTextView_" with i 2 looks up vhTextView_2.
            altViewRID = context.getResources().
                    getIdentifier(prefix + i, "id", context.getPackageName());

            if (altViewRID != 0) {
                View altView = view.findViewById(altViewRID);
                // An id that exists in resources but not in this layout is skipped without ending
                // the loop.
                if (altView != null) {

                    // The cast is unchecked, so a wrong view type fails only when read from the
                    // map; a missing tag throws here, and a repeated tag replaces the earlier
                    // view.
                    map.put(altView.getTag().toString(), (K) altView);

                    // A saved string means the view must be an EditText, which is filled and made
                    // non-focusable.
                    if(bundle !=  null && bundle.getString(altView.getTag().toString())!= null){
                        ((EditText) altView).setText(bundle.getString(altView.getTag().toString()));
                        (altView).setFocusable(false);
                    }
                }
            } else {
                break;
            }
        }
    }

}
