/*
 * Fetches a list of tests from the "catogoriesmanagement" service and shows them in a horizontal
 * RecyclerView, and when a row is tapped it fetches that test's questions from "getuserquestions"
 * and opens QuestionsReady. Control runs onCreateView, then getTopics, then FillList on the first
 * view creation, and runs getQuestions on each row tap. Both requests read uId or nic and token
 * from the hosting MainActivityAfterLogin, so the fragment must be attached to that activity when
 * they run. Question results are stored on that activity in listDataForQuestions and
 * questionsCounter rather than in this fragment, and are left there for the next fragment.
 */
package map.com.icleaner.Activity.Fragments;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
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

import java.util.ArrayList;

import map.com.icleaner.Activity.Activity.MainActivityAfterLogin;
import map.com.icleaner.Activity.Files.CallService;
import map.com.icleaner.Activity.Files.DividerItemDecoration;
import map.com.icleaner.Activity.Files.FillAdapter;
import map.com.icleaner.Activity.Files.RecyclerAdapterWithInterface;
import map.com.icleaner.Activity.Files.UrlTelent;
import map.com.icleaner.Activity.Files.ViewHolder;
import map.com.icleaner.Activity.Files.VolleyMethods;
import map.com.icleaner.Activity.Files.onClick;
import map.com.icleaner.Activity.Files.view;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the tests returned by the "catogoriesmanagement" service in a horizontal list. Tapping a
 * row loads that test's questions and switches to QuestionsReady.
 */
public class TopicsFragmentMore extends ParentFragment{

    // We'll use a custom adapter to display our feeds in recycler view
    public RecyclerAdapterWithInterface adapter;
    /**
     * Built in FillList once the topics arrive and set horizontal, to match the divider added in
     * onCreateView.
     */
    public LinearLayoutManager layoutManager;

    /**
     * True until the first onCreateView finishes. After that the cached mFragView is returned as
     * it is, so the layout is not inflated again and getTopics is not called again, which keeps
     * listData from gaining duplicate rows when the view is recreated.
     */
    boolean viewCreated = true;
    /**
     * Rows from the "data" array of the topics response, in server order, only ever appended to.
     * The adapter and the row click listeners both read from this same list by position.
     */
    public ArrayList<JSONObject> listData = new ArrayList<>();
    JSONObject userObj = new JSONObject();
    JSONArray listDataForSpinner = new JSONArray();

    @view
    public FloatingActionButton floatingBtn;
    @view
    public CardView centerProgressCard;
    @view
    public CardView centerProgressCard2;
    @view
    public AppCompatEditText descriptionEditTv;
    @view
    public AppCompatEditText emailEditTv;
    @view
    public AppCompatButton nextFragment;
    @view
    public AppCompatEditText passwordEditTv;
    @view
    public AppCompatCheckBox rememberPassword;
    @view
    public AppCompatButton textView;



    @view
    public RecyclerView recyclerView;
    @view
    public SwipeRefreshLayout swipeRefresh;
    @view
    public AppCompatTextView tvEmpty;
    @view
    public AppCompatButton signinBtn;
    @view
    public AppCompatEditText nameEditTv;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if(viewCreated) {
            mFragView = inflater.inflate(R.layout.topics_fragment, container, false);
            // Called after mFragView is inflated and before recyclerView is used below, since the
            // @view fields are expected to be filled by it.
            initAnnotation(this);
            setHasOptionsMenu(true);

            // The horizontal divider matches the horizontal layout manager that FillList sets
            // later.
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL));
            getTopics();

            viewCreated = false;
        }
        return mFragView;
    }

    /**
     * Puts the bullet_list string into the view with id text inside this fragment's layout.
     */
    @onClick()
    public void showText() {
        final TextView mylabel = (TextView)mFragView.findViewById(android.support.v4.R.id.text);
        mylabel.setText(R.string.bullet_list);
    }



    /**
     * Posts loginID, type 1 and token to "catogoriesmanagement". On success it appends every entry
     * of "data" to listData and then builds the adapter through FillList. A network error only
     * shows a toast.
     */
    public void getTopics(){
        JSONObject _obj = new JSONObject();
        try {
            _obj.put("loginID",((MainActivityAfterLogin)getActivity()).uId);
            _obj.put("type",1);
            _obj.put("token",((MainActivityAfterLogin)getActivity()).token);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        new CallService(UrlTelent.mainUrl,"catogoriesmanagement",true,Request.Method.POST,_obj,getActivity(),new VolleyMethods(){

            @Override
            public void onResponse(Object response) {
                try{
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Only this exact Description counts as success. A missing Description or
                    // "data" array throws and is caught below, and a network error only shows a
                    // message, so in those cases no adapter is set.
                    if(jsonObject.get("Description").equals("sucess")){
                        // The array is looked up again on each pass. For a three-element array,
                        // entries 0, 1 and 2 are appended in that order.
                        for(int i=0;i<jsonObject.optJSONArray("data").length();i++){
                            listData.add(jsonObject.optJSONArray("data").optJSONObject(i));
                        }
                        FillList();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("Check your Internet Connection");
            }
        });
    }

    /**
     * Creates a new adapter over listData on each call and attaches it with a new horizontal
     * layout manager, replacing any earlier one. Each bound row shows tTitle and tTQuestions in
     * the text views the ViewHolder keeps under the keys tvName and tvReceived. For example,
     * {"tTitle":"Math","tTQuestions":"20"} shows "Test Title : Math" and "Total Question : 20".
     */
    public void FillList(){

        if(listData == null){
            showToast("Check your Internet Connection");
        }

        adapter = new RecyclerAdapterWithInterface(getActivity(), listData,R.layout.custom_followed_topics, new FillAdapter() {
            @Override
            public void setonBindRecyclerView(RecyclerView.ViewHolder holder, final int position) {
                ViewHolder vh = (ViewHolder) holder;

                JSONObject obj;
                try {
                    // If reading a row throws, the rest of that row's binding is skipped,
                    // including its click listener, and the exception is only printed.
                    obj = listData.get(position);
                    vh.vhTextViews.get(getString(R.string.tvName)).setText("Test Title : " + obj.optString("tTitle"));
                    vh.vhTextViews.get(getString(R.string.tvReceived)).setText("Total Question : " + obj.optString("tTQuestions"));
                    vh.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tapped row's test id picks the questions asked for.
                            getQuestions(listData.get(position).optInt("tId"));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Clears the activity's question state first, setting the counter back to -1 and the list to a
     * new empty one, so questions from an earlier test never mix with the new ones, even if this
     * request fails. It sends Cnic, token, the chosen test id as categoryID, and fixed pId and
     * limit values.
     */
    public void getQuestions(int testID){
        ((MainActivityAfterLogin)getActivity()).questionsCounter = -1;
        ((MainActivityAfterLogin)getActivity()).listDataForQuestions = new ArrayList<>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("Cnic",((MainActivityAfterLogin)getActivity()).nic);
            obj.put("limitAverage",1);
            obj.put("limitHigh",1);
            obj.put("limitLow",10);
            obj.put("token",((MainActivityAfterLogin)getActivity()).token);
            obj.put("pId",1);
            obj.put("categoryID",testID);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        new CallService(UrlTelent.mainUrl,"getuserquestions",true,Request.Method.POST,obj,getActivity(),new VolleyMethods(){

            @Override
            public void onResponse(Object response) {
                try{
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // On success every returned question is appended to the activity's list, and
                    // QuestionsReady replaces this fragment without a back-stack entry. Any other
                    // Description signs the user out, while a parse failure or a network error
                    // leaves the user on this screen.
                    if(jsonObject.get("Description").equals("sucess")){
                        for(int j=0;j<jsonObject.optJSONArray("data").length();j++){
                            ((MainActivityAfterLogin)getActivity()).listDataForQuestions.add(jsonObject.optJSONArray("data").optJSONObject(j));
                        }
                        QuestionsReady fragment = new QuestionsReady();
                        ((MainActivityAfterLogin)getActivity()).startFragmentWithoutBackStack(fragment,"QuestionsReady");
                    }
                    else{
                        ((MainActivityAfterLogin)getActivity()).signOut();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("Check your Internet Connection");
            }
        });
    }


}
