/*
 * Sign-up screen offering email, Facebook and Google. signUpEmail opens Splash5. btnJoin1 clicks
 * the layout's Facebook LoginButton, whose callback fetches the profile with a Graph me request.
 * btnJoin2 launches Google sign-in, whose result returns through onActivityResult. Both social
 * paths put the name and email on MainActivity and call emailLogin with the provider's user id,
 * which posts to socialMediaLoginQuiz with isLogin 0. A success reply is saved to default shared
 * preferences, and MainActivityAfterLogin, given the isSignUp extra, replaces this activity.
 * onActivityResult sends request code 4 to the Google handling and every other code to the
 * Facebook callback manager.
 */
package map.com.icleaner.Activity.Fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dailyearningsonline.thequizmoney.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;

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

public class Splash4 extends ParentFragment {

	/**
	 * Guards onCreateView so SDK setup, the callback manager, the login button wiring and the
	 * Google client happen once per instance.
	 */
	boolean viewCreated = true;
	int widthPic = 0;
	int heightPic = 0;

	@view
	public RecyclerView recyclerView;
	@view
	public LinearLayout btnJoin1;
	@view
	public LinearLayout btnJoin2;
	@view
	public LinearLayout signUpEmail;

	/**
	 * The registered Facebook callback receives a result only after onActivityResult passes it to
	 * this manager.
	 */
	private CallbackManager mFacebookCallbackManager;
	private LoginButton mFacebookLoginButton;
	JSONObject LoginInfoJsonObject;

    GoogleSignInClient mGoogleSignInClient;

    /**
     * Because code 4 is always routed to Google, a Facebook result reaches the callback manager
     * only under a different code.
     */
    int RC_SIGN_IN = 4;
    ProfileTracker profileTracker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (viewCreated) {
			// The SDK is initialised and the callback manager created before the layout holding
			// the Facebook LoginButton is inflated and wired to them.
			FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
			mFacebookCallbackManager = CallbackManager.Factory.create();
			mFragView = inflater.inflate(R.layout.splash44,container, false);
			initAnnotation(this);
			setHasOptionsMenu(true);
			widthPic = ParentActivity.dpToPx(100);
			heightPic = ParentActivity.dpToPx(100);
			mFacebookLoginButton = (LoginButton) mFragView.findViewById(R.id.fb_login_button);
			// setFragment makes the Facebook login report back to this fragment's onActivityResult
			// instead of the activity's.
			mFacebookLoginButton.setFragment(this);
			mFacebookLoginButton.setReadPermissions(Arrays.asList("email"));
			// Callback registration
			mFacebookLoginButton.registerCallback(mFacebookCallbackManager, new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult loginResult) {
					getFbProfileInfo(loginResult);
				}

				@Override
				public void onCancel() {
                    // Logging out on cancel or error ends the Facebook session, so the next tap
                    // starts a new login.
                    LoginManager.getInstance().logOut();
				}

				@Override
				public void onError(FacebookException exception) {
					exception.printStackTrace();
                    LoginManager.getInstance().logOut();
				}
			});

            // Creating the tracker starts it; its callback does nothing, and onDestroy stops it.
            profileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {

                }
            };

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
	public void signUpEmail() {

		Splash5	fragment = new Splash5();
		((MainActivity) getActivity()).startFragment(fragment, "Splash5");

	}

	@onClick
	public void btnJoin1() {

		 onClickFacebookButton(btnJoin1);

	}

	public void onClickFacebookButton(View view) {

		// Acts only when passed btnJoin1, forwarding the tap to the LoginButton so the custom
		// button starts the same Facebook flow.
		if(view == btnJoin1){
			mFacebookLoginButton.performClick();
		}
	}


	@onClick
	public void btnJoin2() {


        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        // Google is checked first; the null check covers a non-Google result arriving before
        // onCreateView has created the manager.
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else if (mFacebookCallbackManager != null) {
			mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // Same flow as the sign-in screen, except that failure uses showMessage instead of a
            // toast.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // Signed in successfully, log in with the account.
            if (account != null) {
                String displayName = account.getDisplayName();
                String Email = account.getEmail();
                String id = account.getId();
                ((MainActivity) getActivity()).FirstName = displayName ;
                ((MainActivity) getActivity()).Email = Email ;
                emailLogin(id);

            }
        } catch (ApiException e) {
            showMessage("Authentication failed, please try again");
        }
    }


    /**
	 * Get Current User info After Fb Login
	 */
	public void getFbProfileInfo(final LoginResult loginResult) {
		GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
				new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object, GraphResponse response) {
						try {
							if (LoginInfoJsonObject == null) {
								LoginInfoJsonObject = new JSONObject();
							}

							// optString gives an empty string for a missing field, so a first_name
							// of Sam with no last_name yields the name "Sam " with a trailing
							// space.
							Log.i("Facebook: ", object.toString());
							Log.i("Facebook: ", response.toString());

							((MainActivity) getActivity()).FirstName = object.optString("first_name") +" "+ object.optString("last_name");
							((MainActivity) getActivity()).Email = object.optString("email");
							emailLogin(object.optString("id"));

						} catch (Exception e) {
							e.printStackTrace();
						}
                        // Runs after the try, so the Facebook session is logged out whether or not
                        // the profile was read; by then emailLogin's request has already been
                        // started.
                        LoginManager.getInstance().logOut();
					}
				});

		Bundle parameters = new Bundle();
		// The fields parameter sets what the me request returns; onCompleted reads only id,
		// first_name, last_name and email.
		parameters.putString("fields", "id,name,first_name,last_name,email,link,gender,birthday");
		request.setParameters(parameters);

		// Asynchronous: onCompleted runs later, so this method returns before emailLogin is
		// called.
		request.executeAsync();
	}


	public void emailLogin(String socialMediaId) {
		JSONObject object = new JSONObject();
		try {
			object.put("socialMediaID", socialMediaId);
			object.put("uName", ((MainActivity) getActivity()).FirstName);
			object.put("uEmail", ((MainActivity) getActivity()).Email);
			object.put("socialMedia", 1);
			// Same payload as the sign-in screen except that isLogin is 0.
			object.put("isLogin", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new CallService(UrlTelent.mainUrl, "socialMediaLoginQuiz", true, Request.Method.POST, object, getActivity(), new VolleyMethods() {
			@Override
			public void onResponse(Object resp) {
				try {
					JSONObject json = new JSONObject(resp.toString());
					// Unlike the sign-in screen there is no isFirstTime check; any success reply
					// stores the data and opens MainActivityAfterLogin with isSignUp 1.
					if (json.optString("Description").equals("success")) {

						SharedPreferences.Editor editor = PreferenceManager
								.getDefaultSharedPreferences(getActivity()).edit();
						json.put("uName", ((MainActivity) getActivity()).Email);
						editor.putString("data", json.toString());
						editor.putString("uName", ((MainActivity) getActivity()).Email);

						JSONObject jsonObject = json.optJSONObject("data");
						// Replaces the earlier "data" entry, so only the inner data object is kept
						// under that key.
						editor.putString("data", jsonObject.toString());
						editor.apply();

						Intent intent = new Intent(getContext(), MainActivityAfterLogin.class);
						intent.putExtra("data", jsonObject.toString());
						intent.putExtra("isLogin", 1);
						intent.putExtra("isSignUp", 1);
						startActivity(intent);
						getActivity().finish();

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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the tracker created in onCreateView.
		profileTracker.stopTracking();
	}
}
