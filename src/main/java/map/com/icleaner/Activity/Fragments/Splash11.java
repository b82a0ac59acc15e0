/*
 * Entry screen for choosing a sign-in method: the email option opens SignInFragment, join new
 * opens Splash2, and the Google option launches the Google sign-in activity. The Google result
 * comes back through onActivityResult. handleSignInResult copies the account name and email onto
 * the hosting MainActivity, then emailLogin posts those MainActivity fields with the account id to
 * the socialMediaLoginQuiz endpoint. A success reply for an existing account is saved to default
 * shared preferences, and MainActivityAfterLogin replaces the current activity. A first-time
 * account gets only a message.
 */
package map.com.icleaner.Activity.Fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dailyearningsonline.thequizmoney.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import map.com.icleaner.Activity.Activity.MainActivity;
import map.com.icleaner.Activity.Activity.MainActivityAfterLogin;
import map.com.icleaner.Activity.Activity.ParentActivity;
import map.com.icleaner.Activity.Files.CallService;
import map.com.icleaner.Activity.Files.UrlTelent;
import map.com.icleaner.Activity.Files.VolleyMethods;
import map.com.icleaner.Activity.Files.onClick;
import map.com.icleaner.Activity.Files.view;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash11 extends ParentFragment {

	/**
	 * Stays true until the first onCreateView finishes, so later calls on the same instance return
	 * the existing mFragView and Google client instead of inflating again.
	 */
	boolean viewCreated = true;
	int widthPic = 0;
	int heightPic = 0;
	GoogleSignInClient mGoogleSignInClient;

	/**
	 * Request code passed to startActivityForResult in google() and matched in onActivityResult;
	 * results with any other code are ignored by this fragment.
	 */
	int RC_SIGN_IN = 4;

	@view
	public RecyclerView recyclerView;

	@view
	public AppCompatImageView facebook,email,google;

	@view
	public AppCompatTextView btnJoinNew;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (viewCreated) {

			mFragView = inflater.inflate(R.layout.splash11,container, false);
			initAnnotation(this);
			setHasOptionsMenu(true);
			widthPic = ParentActivity.dpToPx(100);
			heightPic = ParentActivity.dpToPx(100);

			// Requesting email is what makes account.getEmail() return the address later read in
			// handleSignInResult and sent to the server.
			GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
					.requestEmail()
					.build();

			// Build a GoogleSignInClient with the options specified by gso.
			mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);

			viewCreated = false;
		}
		return mFragView;
	}

	@onClick
	public void email() {
		SignInFragment fragment = new SignInFragment();
		((MainActivity) getActivity()).startFragment(fragment, "SignInFragment");

	}

	@onClick
	public void btnJoinNew() {
		Splash2 fragment = new Splash2();
		((MainActivity) getActivity()).startFragment(fragment, "Splash2");
	}

	@onClick
	public void google() {
		Intent signInIntent = mGoogleSignInClient.getSignInIntent();
		// Started from the fragment, so the result is delivered to this fragment's
		// onActivityResult below under request code 4.
		startActivityForResult(signInIntent, RC_SIGN_IN);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == RC_SIGN_IN) {
			// The Task returned from this call is always completed, no need to attach
			// a listener.
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			handleSignInResult(task);
		}
	}

	private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
		try {
			// getResult rethrows a failed sign-in as ApiException, which leads to the toast; a
			// null account is skipped with no message.
			GoogleSignInAccount account = completedTask.getResult(ApiException.class);

			// Signed in successfully, log in with the account.
			if (account != null) {
				// The name and email go onto MainActivity first because emailLogin reads them back
				// from there instead of taking them as arguments.
				String displayName = account.getDisplayName();
				String Email = account.getEmail();
				String id = account.getId();
				((MainActivity) getActivity()).FirstName = displayName ;
				((MainActivity) getActivity()).Email = Email ;
				emailLogin(id);

			}
		} catch (ApiException e) {
			showToast("Authentication failed, please try again");
		}
	}

	public void emailLogin(String socialMediaId) {
		JSONObject object = new JSONObject();
		try {
			// Payload is the Google id as socialMediaID, the MainActivity name and email,
			// socialMedia 1 and isLogin 1; Splash4 sends the same shape with isLogin 0.
			object.put("socialMediaID", socialMediaId);
			object.put("uName", ((MainActivity) getActivity()).FirstName);
			object.put("uEmail", ((MainActivity) getActivity()).Email);
			object.put("socialMedia", 1);
			object.put("isLogin", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new CallService(UrlTelent.mainUrl, "socialMediaLoginQuiz", true, Request.Method.POST, object, getActivity(), new VolleyMethods() {
			@Override
			public void onResponse(Object resp) {
				try {
					JSONObject json = new JSONObject(resp.toString());
					// Only a Description of exactly "success" proceeds; any other reply, and any
					// exception caught below, leaves the screen as it is.
					if (json.optString("Description").equals("success")) {

						// isFirstTime 1 means the server has no account for this email, so the
						// user is told to register instead of being logged in.
						if(json.optJSONObject("data").optInt("isFirstTime")==1){

							showMessage("There is no account associated with this email. Kindly create your new account from main menu");

						}else {
							SharedPreferences.Editor editor = PreferenceManager
									.getDefaultSharedPreferences(getActivity()).edit();
							// uName is set to the email, not the display name, both inside the
							// reply object and as its own preference.
							json.put("uName", ((MainActivity) getActivity()).Email);
							editor.putString("data", json.toString());
							editor.putString("uName", ((MainActivity) getActivity()).Email);

							JSONObject jsonObject = json.optJSONObject("data");
							// This second put under "data" replaces the first, so the stored
							// "data" value is only the inner data object.
							editor.putString("data", jsonObject.toString());
							editor.apply();

							Intent intent = new Intent(getContext(), MainActivityAfterLogin.class);
							intent.putExtra("data", jsonObject.toString());
							intent.putExtra("isLogin", 1);
							startActivity(intent);
							// Finishing the host activity means going back from
							// MainActivityAfterLogin does not return to this screen.
							getActivity().finish();
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// This callback does nothing on error, so the screen stays unchanged.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

}
