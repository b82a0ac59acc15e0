/*
 * Shows the topics the user does not follow yet in a grid and lets them follow several in one
 * request. onCreateView resets the static selection list ParentActivity.selectedArray and calls
 * getTopics with type 1. That reply is filtered into listData and passed to FillList, which builds
 * the adapter. Tapping a cell toggles its catID in selectedArray and an isSelected key on the
 * item, which the binder shows as a highlight. tvDone sends the selection with type 3; that reply
 * removes the followed items from listData and clears the selection.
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

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dailyearningsonline.thequizmoney.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import map.com.icleaner.Activity.Activity.MainActivityAfterLogin;
import map.com.icleaner.Activity.Activity.ParentActivity;
import map.com.icleaner.Activity.Files.CallService;
import map.com.icleaner.Activity.Files.FillAdapter;
import map.com.icleaner.Activity.Files.RecyclerAdapterWithInterface;
import map.com.icleaner.Activity.Files.UrlTelent;
import map.com.icleaner.Activity.Files.ViewHolder;
import map.com.icleaner.Activity.Files.VolleyMethods;
import map.com.icleaner.Activity.Files.onClick;
import map.com.icleaner.Activity.Files.view;

import org.json.JSONObject;

/**
 * Requests and callbacks cast getActivity() to MainActivityAfterLogin for uId, token and
 * selectedTopicData, so this fragment must be hosted there.
 */
public class TabAllTopicsFragment extends ParentFragment {
    @view
    public RecyclerView recyclerView;
    @view
    public RelativeLayout mainLayout;
    @view
    public CardView centerProgressCard;
    @view
    public CardView centerProgressCard2;
    @view
    public AppCompatTextView topText;
    @view
    public AppCompatTextView tvDone;
    @view
    public AppCompatTextView tvEmpty;
    public RecyclerAdapterWithInterface adapter;
    /**
     * Cleared after the first onCreateView, so loading happens once and later calls return the
     * same mFragView.
     */
    boolean viewCreated = true;
    /**
     * The adapter receives this same list instance, so removals followed by notifyDataSetChanged
     * show up in the grid.
     */
    public ArrayList<JSONObject> listData = new ArrayList<>();
    int widthPic = 0;
    int heightPic = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (viewCreated) {
            mFragView = inflater.inflate(R.layout.splash3, container, false);
            initAnnotation(this);
            setHasOptionsMenu(true);
            this.widthPic = ParentActivity.dpToPx(100);
            this.heightPic = ParentActivity.dpToPx(100);
            listData = new ArrayList<>();
            // selectedArray is static on ParentActivity, so it is reset here to start each load
            // with nothing selected.
            ParentActivity.selectedArray = new ArrayList<>();
            tvDone.setText("Follow");
            topText.setText("Pick at least 1 Topic");
            // Type 1 with isAll 1 lists every topic; isFollowing is not sent for this type, hence
            // -1.
            getTopics(1, 1, -1);

            viewCreated = false;
        }
        return mFragView;
    }

    /**
     * Posts to followunfollow. The type decides both the request fields and how the reply is used:
     * 1 lists topics, 3 follows the selected ids, and any other type sends isFollowing instead of
     * isAll.
     */
    public void getTopics(final int type, int isAll, int isFollowing) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        try {
            hashMap.put("loginID", ((MainActivityAfterLogin) getActivity()).uId);
            hashMap.put("token", ((MainActivityAfterLogin) getActivity()).token);
            hashMap.put("userID", ((MainActivityAfterLogin) getActivity()).uId);
            hashMap.put("type", type);
            // For type 3, categoryID is the whole selection list; otherwise it is the single catID
            // of selectedTopicData on the host activity.
            if (type == 3) {
                hashMap.put("categoryID", ParentActivity.selectedArray);
            } else {
                hashMap.put("categoryID", ((MainActivityAfterLogin) getActivity()).selectedTopicData.optInt("catID"));
            }
            if (type == 1)
                hashMap.put("isAll", isAll);
            else
                hashMap.put("isFollowing", isFollowing);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        new CallService(UrlTelent.mainUrl, "followunfollow", true, Request.Method.POST, new JSONObject(hashMap), getActivity(), new VolleyMethods() {
            @Override
            public void onResponse(Object responseObject) {
                try {
                    JSONObject jsonObject = new JSONObject(responseObject.toString());
                    // get throws when Description is missing, and the catch below absorbs that.
                    if (jsonObject.get("Description").equals("success")) {


                        if (type == 1) {
                            for (int i = 0; i < jsonObject.optJSONArray("data").length(); i++) {
                                // Items whose isFollwing is not 0 are already followed and are
                                // left out, so the grid only offers new topics.
                                if (jsonObject.optJSONArray("data").optJSONObject(i).optInt("isFollwing") == 0)//add if not followed
                                    listData.add(jsonObject.optJSONArray("data").optJSONObject(i));
                            }

                            FillList();
                        } else if (type == 3) {
                            showToast("Followed successfully");
                            // Each pass removes the first item whose catID is selected, once per
                            // selected id. Example: selection [5, 9] and catIDs [3, 5, 9]; the
                            // first pass removes index 1 (5), the second removes index 1 again
                            // (9), leaving [3].
                            for (int i = 0; i < ParentActivity.selectedArray.size(); i++) {
                                // getIndex is called twice, but nothing changes the list between
                                // the calls, so both return the same index.
                                if (getIndex() != -1) {
                                    listData.remove(getIndex());
                                }
                            }
                            if (listData.size() == 0)
                                tvEmpty.setVisibility(View.VISIBLE);
                            else
                                tvEmpty.setVisibility(View.GONE);
                            // The selection is replaced only after the removals, because getIndex
                            // reads it.
                            ParentActivity.selectedArray = new ArrayList<>();
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("Check your Internet Connection");
            }
        });
    }

    /**
     * Returns the position of the first item whose catID is in selectedArray, or -1 if there is
     * none. catID is boxed to Integer, so contains matches the ids added by the click handler.
     */
    public int getIndex() {
        for (int i = 0; i < listData.size(); i++) {
            if (ParentActivity.selectedArray.contains(listData.get(i).optInt("catID")))
                return i;
        }
        return -1;
    }

    /**
     * Builds a new adapter over listData each time it runs, and shows tvEmpty when there is
     * nothing to list.
     */
    public void FillList() {
        if (listData == null) {
            showToast("Check your Internet Connection");
        }
        if (listData.size() == 0)
            tvEmpty.setVisibility(View.VISIBLE);
        else
            tvEmpty.setVisibility(View.GONE);
        adapter = new RecyclerAdapterWithInterface(getActivity(), listData, R.layout.custom_followed_topics2, new FillAdapter() {
            @Override
            public void setonBindRecyclerView(RecyclerView.ViewHolder holder, final int position) {
                ViewHolder vh = (ViewHolder) holder;
                try {
                    final JSONObject obj = listData.get(position);
                    vh.vhTextViews.get(getString(R.string.tvName)).setText(capFirst(obj.optString("catName")));
                    vh.vhTextViews.get(getString(R.string.tvReceived)).setText(capFirst(obj.optString("superCatName")));
                    // URLs of 10 characters or fewer get a drawable made from the category name
                    // instead. In longer URLs, spaces become '+' before Picasso loads them at the
                    // 100 dp size set in onCreateView.
                    if (obj.optString("logoURL") != null && obj.optString("logoURL").length() > 10) {
                        Picasso.with(getActivity()).load(obj.optString("logoURL").replace(" ", "+")).resize(widthPic, heightPic).placeholder(R.drawable.custom_progress).into(vh.vhImageViews.get(getString(R.string.ivLabel)));
                    } else {
                        vh.vhImageViews.get(getString(R.string.ivLabel)).setImageDrawable(getTextDrawable(obj.optString("catName")));
                    }

                    // Only the presence of the isSelected key matters, not its value; the click
                    // handler adds and removes it.
                    if (obj.has("isSelected"))
                        vh.vhRelativeLayout.get(getString(R.string.tvHead)).setBackgroundColor(getResources().getColor(R.color.grayColorTabs2));
                    else
                        vh.vhRelativeLayout.get(getString(R.string.tvHead)).setBackgroundColor(Color.TRANSPARENT);
                    vh.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ParentActivity.selectedArray.contains(obj.optInt("catID"))) {
                                // With an int argument, List.remove picks the by-index overload,
                                // so the catID is first turned into its position. For selection
                                // [12, 5], removing catID 5 deletes index 1.
                                ParentActivity.selectedArray.remove(ParentActivity.selectedArray.indexOf(obj.optInt("catID")));
                                try {
                                    obj.remove("isSelected");
                                    listData.set(position, obj);
                                    // notifyDataSetChanged rebinds every cell, so the highlight
                                    // follows the new isSelected state.
                                    adapter.notifyDataSetChanged();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                ParentActivity.selectedArray.add(obj.optInt("catID"));
                                try {
                                    obj.put("isSelected", 1);
                                    listData.set(position, obj);
                                    adapter.notifyDataSetChanged();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // Four columns per row, scrolling vertically.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 4);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @onClick
    public void tvDone() {
        // With nothing listed the tap is ignored; with items but no selection, a toast asks the
        // user to pick one.
        if (listData.size() > 0) {
            if (ParentActivity.selectedArray.size() >= 1)
                getTopics(3, 0, 1);
            else {
                showToast("Please select at least 1 topic");
            }
        }
    }


}
