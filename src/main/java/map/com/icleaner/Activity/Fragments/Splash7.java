/*
 * Offers social sign-in on a splash screen and sends the resulting identity to the app's backend.
 * Tapping btnJoin1 drives a hidden Facebook LoginButton. Its result comes back through
 * onActivityResult, goes to the callback manager, and on success triggers a Graph profile request.
 * Tapping btnJoin2 launches Google sign-in with RC_SIGN_IN, and onActivityResult passes that
 * result to handleSignInResult. Both paths store the name and email on the host MainActivity and
 * call emailLogin, which on a "success" reply saves the returned data and switches to
 * MainActivityAfterLogin.
 */
package map.com.icleaner.Activity.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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

/**
 * Every callback casts getActivity() to MainActivity, so this fragment only works when hosted by
 * that activity.
 */
public class Splash7 extends ParentFragment {
    @view
    public LinearLayout btnJoin1;
    @view
    public LinearLayout btnJoin2;
    @view
    public LinearLayout btnJoin3;
    @view
    public LinearLayout createAccount;
    @view
    public RecyclerView recyclerView;
    /**
     * Starts true and is cleared at the end of the first onCreateView, so SDK setup, inflation and
     * client creation run once and later calls return the same mFragView.
     */
    boolean viewCreated = true;
    int widthPic = 0;
    int heightPic = 0;
    /**
     * Wait dialog shown by btnJoin2; set to null once the delayed runnable dismisses it, so that
     * runnable's null check skips a dialog that is already gone.
     */
    Dialog dialogWaitEmergency;
    JSONObject LoginInfoJsonObject;
    ProfileTracker profileTracker;
    /**
     * Receives the activity results that onActivityResult passes on for any request code other
     * than RC_SIGN_IN, and dispatches them to the callback registered on mFacebookLoginButton.
     */
    private CallbackManager mFacebookCallbackManager;
    private LoginButton mFacebookLoginButton;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (viewCreated) {
            // The SDK is initialised before the callback manager and the login button below are
            // created and used.
            FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
            mFacebookCallbackManager = CallbackManager.Factory.create();

            mFragView = inflater.inflate(R.layout.splash7, container, false);
            initAnnotation(this);
            setHasOptionsMenu(true);
            this.widthPic = ParentActivity.dpToPx(100);
            this.heightPic = ParentActivity.dpToPx(100);
            mFacebookLoginButton = mFragView.findViewById(R.id.fb_login_button);

            // Binding the button to this fragment makes the Facebook login result arrive in this
            // fragment's onActivityResult; only the email read permission is requested.
            mFacebookLoginButton.setFragment(this);
            mFacebookLoginButton.setReadPermissions(Arrays.asList("email"));
            mFacebookLoginButton.registerCallback(mFacebookCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    getFbProfileInfo(loginResult);
                }

                @Override
                public void onCancel() {
                    LoginManager.getInstance().logOut();
                }

                @Override
                public void onError(FacebookException error) {
                    error.printStackTrace();
                    LoginManager.getInstance().logOut();

                }
            });

            // The tracker's callback is empty; it is kept in a field so onDestroy can stop it.
            profileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {

                }
            };


            // Email is requested on top of the default profile so handleSignInResult can read
            // getEmail.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();

            mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);


            viewCreated = false;
        }
        return mFragView;
    }

    /**
     * Requests the signed-in user's profile asynchronously. emailLogin runs inside the callback,
     * so the backend call only starts after the profile arrives.
     */
    public void getFbProfileInfo(LoginResult loginResult) {
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    if (LoginInfoJsonObject == null)
                        LoginInfoJsonObject = new JSONObject();
                    Log.i("Facebook: ", object.toString());
                    Log.i("Facebook: ", response.toString());
                    ((MainActivity) getActivity()).FirstName = object.optString("first_name") + " " + object.optString("last_name");
                    ((MainActivity) getActivity()).Email = object.optString("email");


                    // The Facebook id becomes the socialMediaID. emailLogin reads the name and
                    // email back from MainActivity, so they must be assigned just before this
                    // call.
                    emailLogin(object.optString("id"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Logging out after every response, successful or not, means no Facebook session
                // is kept; only the backend login remains.
                LoginManager.getInstance().logOut();
            }
        });
        Bundle parameter = new Bundle();
        parameter.putString("fields", "id,name,first_name,last_name,email,link,gender,birthday");
        request.setParameters(parameter);
        request.executeAsync();
    }

    @onClick
    public void btnJoin1() {
        onClickFacebookButton(btnJoin1);
    }


    /**
     * Only btnJoin1 triggers anything. The click is forwarded to the hidden Facebook LoginButton
     * so its login flow and registered callback run.
     */
    public void onClickFacebookButton(View view) {
        if (view == btnJoin1) {
            mFacebookLoginButton.performClick();
        }

    }

    @onClick
    public void btnJoin3() {
        SignInFragment signInFragment = new SignInFragment();
        ((MainActivity) getActivity()).startFragment(signInFragment, "SignInFragment");
    }

    @onClick
    public void createAccount() {
        Splash2 s = new Splash2();
        ((MainActivity) getActivity()).startFragment(s, "Splash2");
    }


    GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code that onActivityResult checks to tell the Google sign-in result apart from
     * Facebook's.
     */
    int RC_SIGN_IN = 4;

    @onClick
    public void btnJoin2() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialoge_loader, null);
        final TextView loadingText = (TextView) dialogView.findViewById(R.id.loading1);
        loadingText.setText("Please wait...");
        dialogBuilder.setView(dialogView);
        dialogWaitEmergency = dialogBuilder.create();
        dialogWaitEmergency.setCancelable(false);
        dialogWaitEmergency.show();
        // The wait dialog is removed after 1000 ms whether or not sign-in has finished. The check
        // skips it if the fragment is detached or the dialog is already gone.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && dialogWaitEmergency != null && dialogWaitEmergency.isShowing()) {
                    dialogWaitEmergency.dismiss();
                    dialogWaitEmergency.cancel();
                    dialogWaitEmergency.hide();
                    dialogWaitEmergency = null;
                }
            }
        }, 1000);
        // The Google account picker reports back through onActivityResult with RC_SIGN_IN.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else {
            // Any other request code is treated as coming from the Facebook login button and
            // handed to its callback manager.
            mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult rethrows a failed sign-in as ApiException, which ends in the toast below;
            // a null account does nothing.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                String Name = account.getDisplayName();
                String email = account.getEmail();
                String id = account.getId();

                ((MainActivity) getActivity()).FirstName = Name;
                ((MainActivity) getActivity()).Email = email;
                // Google's account id plays the same role that the Facebook id plays in
                // getFbProfileInfo.
                emailLogin(id);
            }


        } catch (ApiException e) {
            showToast("Authentication failed, please try again");

        }
    }

    /**
     * Posts the social id, with the name and email stored on MainActivity, to
     * socialMediaLoginQuiz. socialMedia and isLogin are sent as 1 whichever provider called.
     */
    public void emailLogin(String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("socialMediaID", id);
            jsonObject.put("uName", ((MainActivity) getActivity()).FirstName);
            jsonObject.put("uEmail", ((MainActivity) getActivity()).Email);
            jsonObject.put("socialMedia", 1);
            jsonObject.put("isLogin", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new CallService(UrlTelent.mainUrl, "socialMediaLoginQuiz", true, Request.Method.POST, jsonObject, getActivity(), new VolleyMethods() {
            @Override
            public void onResponse(Object responseObject) {
                try {
                    JSONObject jsonObject = new JSONObject(responseObject.toString());
                    // Only a Description of exactly "success" logs the user in; any other reply
                    // leaves the screen unchanged.
                    if (jsonObject.optString("Description").equals("success")) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                        // uName in the saved response is overwritten with the email, and the email
                        // is also stored under its own uName key.
                        jsonObject.put("uName", ((MainActivity) getActivity()).Email);


                        // The putString for "data" further down replaces this entry before apply.
                        // For a reply {Description: success, data: {...}}, only the inner {...} is
                        // kept.
                        editor.putString("data", jsonObject.toString());
                        editor.putString("uName", ((MainActivity) getActivity()).Email);
                        // If the reply has no data object, toString throws and the catch logs it,
                        // so nothing is saved and no navigation happens.
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        editor.putString("data", dataObject.toString());
                        editor.apply();
                        // The next activity gets the same data object plus isLogin 1. The host
                        // activity is finished, so Back does not return to this screen.
                        Intent intent = new Intent(getContext(), MainActivityAfterLogin.class);
                        intent.putExtra("data", dataObject.toString());
                        intent.putExtra("isLogin", 1);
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
        // Stops the profile tracker created in onCreateView.
        profileTracker.stopTracking();
    }
}
