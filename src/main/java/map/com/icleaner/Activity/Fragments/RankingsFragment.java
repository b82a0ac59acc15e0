/*
 * Shows a paged leaderboard in a RecyclerView for the logged-in user. onCreateView inflates the
 * layout on the first call only and asks for page 0. getRankings posts the page request and
 * appends each returned row to listData. The first successful page builds the adapter, layout
 * manager and scroll listener through FillList; later pages only notify the existing adapter. The
 * scroll listener and the request callbacks share pageNo, isLoaded and isEndData, and a new page
 * is requested only when the last row is visible, no request is pending and the previous page held
 * a full 20 rows.
 */
package map.com.icleaner.Activity.Fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dailyearningsonline.thequizmoney.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import map.com.icleaner.Activity.Activity.MainActivityAfterLogin;
import map.com.icleaner.Activity.Activity.ParentActivity;
import map.com.icleaner.Activity.Files.CallService;
import map.com.icleaner.Activity.Files.DividerItemDecoration;
import map.com.icleaner.Activity.Files.FillAdapter;
import map.com.icleaner.Activity.Files.RecyclerAdapterWithInterface;
import map.com.icleaner.Activity.Files.UrlTelent;
import map.com.icleaner.Activity.Files.ViewHolder;
import map.com.icleaner.Activity.Files.VolleyMethods;
import map.com.icleaner.Activity.Files.onClick;
import map.com.icleaner.Activity.Files.view;
import map.com.icleaner.Activity.Utils.CircleTransformation;

import org.json.JSONException;
import org.json.JSONObject;

public class RankingsFragment extends ParentFragment {


    @view
    public AppCompatTextView tvEmpty;
    @view
    public AppCompatEditText nameEditTv;
    @view
    public AppCompatEditText emailEditTv;
    @view
    public AppCompatEditText passwordEditTv;
    @view
    public AppCompatButton nextFragment;
    @view
    public CardView centerProgressCard;
    @view
    public CardView centerProgressCard2;
    @view
    public AppCompatButton signinBtn;
    @view
    public AppCompatEditText descriptionEditTv;
    @view
    public AppCompatCheckBox rememberPassword;
    @view
    public RecyclerView recyclerView;
    @view
    public SwipeRefreshLayout swipeRefresh;
    @view
    public AppCompatButton textView;
    /**
     * Cleared after the first onCreateView, so later calls on this instance return the same view
     * without inflating it again or refetching page 0.
     */
    boolean viewCreated = true;
    public ArrayList<JSONObject> listData = new ArrayList<>();
    int widthPic = 0;
    int heightPic = 0;
    /**
     * Zero-based page index sent with each request. The scroll listener raises it before a
     * request, and the error callback lowers it again when a later page fails.
     */
    int pageNo = 0;
    /**
     * Set once a page comes back with fewer than 20 rows. Nothing resets it, so this instance
     * requests no further page after that.
     */
    boolean isEndData = false;
    public RecyclerAdapterWithInterface adapter;
    /**
     * False while a leaderboard request is pending. The scroll listener requests a page only when
     * this is true.
     */
    public boolean isLoaded = true;
    /**
     * Kept as a field because the scroll listener reads its last visible position.
     */
    public android.support.v7.widget.LinearLayoutManager layoutManager;

    public RankingsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (viewCreated) {
            mFragView = inflater.inflate(R.layout.rankings_fragment, container, false);
            initAnnotation(this);

            setHasOptionsMenu(true);
            // Draws vertical dividers between the leaderboard rows.
            recyclerView.addItemDecoration(
                    new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

            // Both sides are 100 dp converted to pixels, which is the size each avatar is resized
            // to before display.
            widthPic = ParentActivity.dpToPx(100);
            heightPic = ParentActivity.dpToPx(100);

            getRankings(true);


            viewCreated = false;
        }
        return mFragView;
    }

    @onClick
    public void showText() {
        // Throws a NullPointerException if the inflated layout holds no view with the support
        // library's text id.
        TextView t = (TextView) mFragView.findViewById
                (android.support.v4.R.id.text);
        t.setText(R.string.bullet_list);
    }

    /**
     * Builds the request from the host activity's uId and token, so the host must be
     * MainActivityAfterLogin or the cast throws. firstPage tells the error callback whether the
     * scroll listener raised pageNo, in which case it must be lowered.
     */
    public void getRankings(final boolean firstPage) {
        isLoaded = false;
        JSONObject js = new JSONObject();
        try {
            js.put("loginID", ((MainActivityAfterLogin) getActivity()).uId);
            js.put("token", ((MainActivityAfterLogin) getActivity()).token);

            // Every page sends category -1 and empty start and end times; only the page number
            // changes between calls.
            js.put("categoryID", -1);
            js.put("startTime", "");
            js.put("endTime", "");
            js.put("page", pageNo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        new CallService(UrlTelent.mainUrl, "leaderboard", true,
                Request.Method.POST, js, getActivity(),
                new VolleyMethods() {
                    @Override
                    public void onResponse(Object Result) {
                        try {
                            JSONObject jsonObject = new JSONObject(Result.toString());
                            // Rows are appended only when Description equals "sucess". Any other
                            // reply leaves isLoaded false, so the scroll listener asks for no more
                            // pages.
                            if (jsonObject.get("Description").equals("sucess")) {
                                for (int i = 0; i < jsonObject.optJSONArray("data").length(); i++) {
                                    listData.add(jsonObject.optJSONArray("data").optJSONObject(i));
                                }
                                isLoaded = true;
                                // A full page keeps loading open: a page of 20 rows leaves
                                // isEndData false, while a page of 7 rows marks the end.
                                if (jsonObject.optJSONArray("data").length() < 20) {
                                    isEndData = true;
                                }
                                // A pageNo of 0 means the adapter does not exist yet, so FillList
                                // creates it.
                                if (pageNo == 0) {
                                    FillList();
                                } else {
                                    recyclerView.getAdapter().notifyDataSetChanged();

                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The failed page is asked for again on the next scroll to the bottom.
                        isLoaded = true;
                        if (!firstPage) {
                            pageNo--;
                        }
                        showToast("Check your Internet Connection");
                    }

                });


    }


    public void FillList() {
        if (listData == null) {
            showToast("Check your Internet Connection");
        }
        // The binding callback reads each row straight from listData by position, so rows appended
        // by later pages are what it shows after notifyDataSetChanged.
        adapter = new RecyclerAdapterWithInterface(getActivity(), listData, R.layout.custom_rankings, new FillAdapter() {
            @Override
            public void setonBindRecyclerView(RecyclerView.ViewHolder holder, int position) {
                ViewHolder vh = (ViewHolder) holder;

                try {
                    JSONObject jsonObject = listData.get(position);
                    // The rank is position plus one, so the row at position 0 shows "1".
                    // tvReceived gets the user name, and tvPrice gets the total, with a missing
                    // total shown as 0.
                    vh.vhTextViews.get(getString(R.string.tvName)).setText(position + 1 + "");
                    vh.vhTextViews.get(getString(R.string.tvReceived)).setText(jsonObject.optString("uName"));
                    vh.vhTextViews.get(getString(R.string.tvPrice)).setText(jsonObject.optInt("total") + "");


                    // A logoURL longer than 10 characters is loaded with spaces turned into '+',
                    // cropped to a circle and resized. A missing key gives an empty string, which
                    // fails the length test and falls back to a text drawable built from catName.
                    if (jsonObject.optString("logoURL") != null && jsonObject.optString("logoURL").length()>10)  {
                        Picasso.with(getActivity())
                                .load(jsonObject.optString("logoURL").replace(" ", "+"))
                                .transform(new CircleTransformation())
                                .resize(widthPic, heightPic)
                                .placeholder(R.drawable.custom_progress)
                                .into(vh.vhImageViews.get(getString(R.string.ivLabel)));
                    } else {
                        vh.vhImageViews.get(getString(R.string.ivLabel)).setImageDrawable(getTextDrawable(jsonObject.optString("catName")));
                    }

                    // The same picture, or the same catName drawable, is placed in the row's
                    // second image view.
                    if (jsonObject.optString("logoURL") != null && jsonObject.optString("logoURL").length()>10) {
                        Picasso.with(getActivity())
                                .load(jsonObject.optString("logoURL").replace(" ", "+"))
                                .transform(new CircleTransformation())
                                .resize(widthPic, heightPic)
                                .placeholder(R.drawable.custom_progress)
                                .into(vh.vhImageViews.get(getString(R.string.ivLabel2)));
                    } else {
                        vh.vhImageViews.get(getString(R.string.ivLabel2)).setImageDrawable(getTextDrawable(jsonObject.optString("catName")));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

        layoutManager =  new android.support.v7.widget.LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);


        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
        // The listener is added in FillList, which runs on the first successful page.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load the next page once the last item is visible
                if (listData.size() == layoutManager.findLastVisibleItemPosition() + 1 && !isEndData && isLoaded) {
                    // Cleared here, before the request is built, so that further onScrolled calls
                    // at the bottom do not start a second request. Example: with 20 rows and a
                    // last visible position of 19, 19 + 1 equals 20, and page 1 is requested.
                    isLoaded = false;
                    layoutManager.scrollToPosition(listData.size() - 1);
                    // getRankings sends this raised pageNo. Because firstPage is false here, its
                    // error callback lowers pageNo again.
                    pageNo++;
                    getRankings(false);

                }
            }
        });

    }

}
