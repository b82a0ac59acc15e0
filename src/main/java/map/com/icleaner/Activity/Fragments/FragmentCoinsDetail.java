/*
 * Lets the user buy coins by entering an amount and posting a purchase request, or watch a
 * rewarded ad through the host activity. A text watcher keeps etCoins at five times etAmount. btn1
 * checks the amount and calls buyCoins(1), which reads etCoins to build the request. When the
 * server confirms the purchase, the host activity is asked to refresh its coin count.
 */
package map.com.icleaner.Activity.Fragments;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dailyearningsonline.thequizmoney.R;

import java.util.ArrayList;
import java.util.HashMap;

import map.com.icleaner.Activity.Activity.MainActivityAfterLogin;
import map.com.icleaner.Activity.Activity.ParentActivity;
import map.com.icleaner.Activity.Files.CallService;
import map.com.icleaner.Activity.Files.RecyclerAdapterWithInterface;
import map.com.icleaner.Activity.Files.UrlTelent;
import map.com.icleaner.Activity.Files.VolleyMethods;
import map.com.icleaner.Activity.Files.onClick;
import map.com.icleaner.Activity.Files.view;

import org.json.JSONObject;

public class FragmentCoinsDetail extends ParentFragment {
    @view
    public RecyclerView recyclerView;

    @view
    public AppCompatTextView tvEmpty;

    @view
    public AppCompatButton btn1, btn2;

    @view
    public AppCompatEditText etAmount, etCoins;

    @view
    public RelativeLayout mainLayout;
    @view
    public CardView centerProgressCard, centerProgressCard2;
    public RecyclerAdapterWithInterface adapter;
    /**
     * True until the first onCreateView. After that the already inflated view is returned without
     * attaching a second text watcher.
     */
    boolean viewCreated = true;
    public ArrayList<JSONObject> listData = new ArrayList<>();
    int widthPic = 0, heightPic = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (viewCreated) {
            mFragView = inflater.inflate(R.layout.fragment_coins_detail, container, false);
            initAnnotation(this);
            setHasOptionsMenu(true);


            widthPic = ParentActivity.dpToPx(100);
            heightPic = ParentActivity.dpToPx(100);
            listData = new ArrayList<>();

            etAmount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                // Example: typing 40 sets etCoins to 200, and clearing the amount clears etCoins.
                // This is the only place in this class that sets etCoins, so buyCoins depends on
                // it.
                @Override
                public void afterTextChanged(Editable s) {
                    if (isEntered(etAmount.getText().toString())) {
                        etCoins.setText("" + (Long.parseLong(etAmount.getText().toString()) * 5));
                    } else {
                        etCoins.setText("");
                    }
                }
            });

            viewCreated = false;
        }
        return mFragView;
    }

    /**
     * Hands off to the host activity's showRewarded. Nothing is sent to the server from here.
     */
    @onClick
    public void btn2() {
        ((MainActivityAfterLogin) getActivity()).showRewarded();
    }


    @onClick
    public void btn1() {
            if (!isEntered(etAmount.getText().toString())) {
                showToast("Enter Amount");
                return;
            }
            // Zero is rejected. Any amount of 1 or more goes on to buyCoins with method 1.
            if (Long.parseLong(etAmount.getText().toString()) < 1 ) {
                showToast("Enter Proper Amount");
                return;
            }
        buyCoins(1);

    }

    /**
     * Method 1 sends the coin count from etCoins, and any other method sends a fixed 5. The
     * request goes to the followunfollow action with type 9, with loginID and userID both set to
     * the user id.
     */
    public void buyCoins(int method) {

        HashMap bodyMap = new HashMap<>();
        try {
            bodyMap.put("loginID", ((MainActivityAfterLogin) getActivity()).uId);
            bodyMap.put("token", ((MainActivityAfterLogin) getActivity()).token);
            bodyMap.put("userID", ((MainActivityAfterLogin) getActivity()).uId);
            bodyMap.put("method", method);
            bodyMap.put("type", 9);
            if (method == 1) {
                bodyMap.put("coins", etCoins.getText().toString());
            } else {
                bodyMap.put("coins", 5);
            }
            // fee is 20 percent of etCoins as a double; for example, 200 coins give 40.0. It is
            // read from etCoins even when method is not 1.
            bodyMap.put("fee", Long.parseLong(etCoins.getText().toString()) * 0.2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new CallService(UrlTelent.mainUrl, "followunfollow", true, Request.Method.POST, new JSONObject(bodyMap),
                getActivity(), new VolleyMethods() {
            @Override
            public void onResponse(Object object) {
                try {
                    JSONObject obj = new JSONObject(object.toString());
                    if (obj.get("Description").equals("success")) {
                        // A purchased value of 1 means the coins were granted. For method 1 the
                        // amount field is cleared, which through the watcher also clears etCoins.
                        // Then updateCoins(false) refreshes the host activity. Any other purchased
                        // value is reported as not enough balance.
                        if (obj.optJSONObject("data").optInt("purchased") == 1) {
                            if (method == 1) {
                                showToast("Purchased Successfully");
                                etAmount.setText("");
                            } else {
                                showToast("5 coins added in your account");
                            }
                            ((MainActivityAfterLogin) getActivity()).updateCoins(false);
                        } else {
                            showToast("You don't have enough balance");
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

    }
}
