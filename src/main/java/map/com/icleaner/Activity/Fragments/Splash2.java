/*
 * Second onboarding screen: join new requests the topic list from the followunfollow endpoint,
 * collects the returned items into listData, and then opens Splash3. Splash3 finds this fragment
 * by its "Splash2" tag and reads listData directly, so the list must be filled before Splash3
 * starts, which is the order onResponse uses.
 */
package map.com.icleaner.Activity.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dailyearningsonline.thequizmoney.R;

import java.util.ArrayList;

import map.com.icleaner.Activity.Activity.MainActivity;
import map.com.icleaner.Activity.Files.CallService;
import map.com.icleaner.Activity.Files.UrlTelent;
import map.com.icleaner.Activity.Files.VolleyMethods;
import map.com.icleaner.Activity.Files.onClick;
import map.com.icleaner.Activity.Files.view;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash2 extends ParentFragment {

	@view
	public AppCompatButton btnJoinNew;
	@view
	public AppCompatTextView tvSkip;
	/**
	 * Public because Splash3 reads it through the fragment manager after this fragment has been
	 * replaced.
	 */
	public ArrayList<JSONObject> listData = new ArrayList<>();

	/**
	 * Never set to false in this class, so every onCreateView call inflates a new view.
	 */
	public boolean viewCreated = true;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (viewCreated) {
			mFragView = inflater.inflate(R.layout.splash2, container, false);
			initAnnotation(this);
			setHasOptionsMenu(true);

		}
		return mFragView;
	}

	@onClick
	public void btnJoinNew() {
		// A fresh list on each tap keeps a repeated tap from appending the same topics twice.
		listData = new ArrayList<>();
		getTopics(1,1,-1);

	}

	public void getTopics(int type,int isall,int isFollow) {

		JSONObject object = new JSONObject();
		try {
			object.put("loginID",102);
			object.put("token",1);
			object.put("userID",102);
			object.put("categoryID",1);
			object.put("type",type);
			// Exactly one of the two flags goes into a request: btnJoinNew's getTopics(1,1,-1)
			// sends isAll 1 and no isFollowing.
			if(type==1){
				object.put("isAll", isall);
			}else {
				object.put("isFollowing", isFollow);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		new CallService(UrlTelent.mainUrl, "followunfollow", true, Request.Method.POST, object, getActivity(), new VolleyMethods() {
			@Override
			public void onResponse(Object resp) {
				try {
					JSONObject jsonObj = new JSONObject(resp.toString());
					// get throws if Description is missing, and the catch below absorbs it; a type
					// other than 1 never navigates.
					if (jsonObj.get("Description").equals("success")){
						if(type==1){
							for (int i = 0; i < jsonObj.optJSONArray("data").length() ; i++) {
								listData.add(jsonObj.optJSONArray("data").optJSONObject(i));
							}
							Splash3 fragment = new Splash3();
							((MainActivity) getActivity()).startFragment(fragment, "Splash3");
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
