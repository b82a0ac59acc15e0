/*
 * Topic picker that shows the topic list fetched by Splash2 in a four-column grid and lets the
 * user toggle topics on and off. Each toggle updates the shared ParentActivity.selectedArray of
 * category ids and an isSelected key on the topic's JSON object. The binder reads that key to
 * shade the tile. Done moves on to Splash4 only once at least three ids are selected.
 */
package map.com.icleaner.Activity.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dailyearningsonline.thequizmoney.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import map.com.icleaner.Activity.Activity.MainActivity;
import map.com.icleaner.Activity.Activity.ParentActivity;
import map.com.icleaner.Activity.Files.FillAdapter;
import map.com.icleaner.Activity.Files.RecyclerAdapterWithInterface;
import map.com.icleaner.Activity.Files.ViewHolder;
import map.com.icleaner.Activity.Files.onClick;
import map.com.icleaner.Activity.Files.view;

import org.json.JSONObject;

public class Splash3 extends ParentFragment {

	boolean viewCreated = true;
	int widthPic = 0;
	int heightPic = 0;

	@view
	public RecyclerView recyclerView;
	@view
	public AppCompatTextView tvDone;

	@view
	public CardView centerProgressCard,centerProgressCard2;

	@view
	public RelativeLayout mainLayout;

	public RecyclerAdapterWithInterface adapter;
	/**
	 * Replaced in onCreateView by the very list Splash2 filled, so isSelected keys written here
	 * land on Splash2's objects too.
	 */
	public ArrayList<JSONObject> listData = new ArrayList<>();


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (viewCreated) {

			mFragView = inflater.inflate(R.layout.splash3,container, false);
			initAnnotation(this);
			setHasOptionsMenu(true);
			widthPic = ParentActivity.dpToPx(100);
			heightPic = ParentActivity.dpToPx(100);
			listData = new ArrayList<>();
			// The static selection is cleared whenever this view is first built, so picks from an
			// earlier pass are dropped.
			ParentActivity.selectedArray = new ArrayList<>();
			Splash2 splash2 = (Splash2) getActivity().getSupportFragmentManager().findFragmentByTag("Splash2");
			// When no fragment is found under the "Splash2" tag, FillList never runs and the grid
			// gets no adapter.
			if (splash2 != null) {
				listData = splash2.listData;
				FillList();
			}

			viewCreated = false;
		}
		return mFragView;
	}

	public  void FillList(){
		// After the toast, a null list still goes on to build the adapter.
		if (listData == null) {
			showToast("Check your Internet Connection");

		}

		adapter = new RecyclerAdapterWithInterface(getActivity(), listData, R.layout.custom_followed_topics2, new FillAdapter() {
			@Override
			public void setonBindRecyclerView(RecyclerView.ViewHolder holder, int position) {
				final ViewHolder viewHolder = (ViewHolder) holder;
				try {

					final JSONObject object = listData.get(position);
					viewHolder.vhTextViews.get(getString(R.string.tvName)).setText(capFirst(object.optString("catName")));

					viewHolder.vhTextViews.get(getString(R.string.tvReceived)).setText(capFirst(object.optString("superCatName")));

					// URLs of 10 characters or fewer fall back to a drawable built from catName;
					// otherwise spaces become + and the image is resized to the 100 dp square
					// computed in onCreateView.
					if (object.optString("logoURL") != null && object.optString("logoURL").length() > 10) {
						Picasso.with(getActivity()).load(object.optString("logoURL").replace(" ", "+")).resize(widthPic, heightPic).placeholder(R.drawable.custom_progress).into(viewHolder.vhImageViews.get(getString(R.string.ivLabel)));
					} else {
						viewHolder.vhImageViews.get(getString(R.string.ivLabel)).setImageDrawable(getTextDrawable(object.optString("catName")));
					}


					// Only the presence of isSelected matters, not its value, so deselecting works
					// by removing the key.
					if (object.has("isSelected")) {
						viewHolder.vhRelativeLayout.get(getString(R.string.tvHead)).setBackgroundColor(getResources().getColor(R.color.grayColorTabs2));
					} else {
						viewHolder.vhRelativeLayout.get(getString(R.string.tvHead)).setBackgroundColor(Color.TRANSPARENT);
					}
					viewHolder.view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							// remove is given the index from indexOf because a bare int would be
							// taken as a position: with [7, 12] and catID 12, indexOf gives 1 and
							// the list becomes [7].
							if (ParentActivity.selectedArray.contains(object.optInt("catID"))) {

								//remove item
								ParentActivity.selectedArray.remove(ParentActivity.selectedArray.indexOf(object.optInt("catID")));
								try {
									object.remove("isSelected");
									// object is already the element at position, so set just
									// stores it back; notifyDataSetChanged then redraws every tile
									// so the shading matches.
									listData.set(position, object);
									adapter.notifyDataSetChanged();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {

								//add item
								ParentActivity.selectedArray.add(object.optInt("catID"));
								try {
									object.put("isSelected", 1);
									listData.set(position, object);
									adapter.notifyDataSetChanged();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}
					});


				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Four tiles per row, filled row by row downward.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
		gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setAdapter(adapter);
	}


	@onClick
	public void tvDone() {
		// Counts ids in the shared list: with two picks the toast appears, and a third pick lets
		// Done open Splash4.
		if (ParentActivity.selectedArray.size() >= 3){
			Splash4 fragment = new Splash4();
			((MainActivity) getActivity()).startFragment(fragment, "Splash4");
		}else {
			showToast("Please select at least 3 topics");
		}
	}



}
