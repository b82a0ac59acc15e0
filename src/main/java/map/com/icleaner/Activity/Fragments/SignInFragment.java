/*
 * Logs a user in from an email field and a password field. signin checks both fields and the email
 * format, then posts them to the "userlogin" endpoint. A reply with a non-empty data array is
 * saved to the default SharedPreferences and opens MainActivityAfterLogin with the first record,
 * finishing the current activity. signupBtn instead asks the host, which must be
 * MainActivityAfterLogin, to show SignUpFragment.
 */
package map.com.icleaner.Activity.Fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dailyearningsonline.thequizmoney.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import map.com.icleaner.Activity.Activity.MainActivityAfterLogin;
import map.com.icleaner.Activity.Files.CallService;
import map.com.icleaner.Activity.Files.UrlTelent;
import map.com.icleaner.Activity.Files.VolleyMethods;
import map.com.icleaner.Activity.Files.onClick;
import map.com.icleaner.Activity.Files.view;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInFragment extends ParentFragment {
    @view
    public AppCompatButton btn1;
    boolean viewCreated=true;
    @view
    public AppCompatButton signupBtn;
    @view
    public AppCompatEditText etEmail;
    @view
    public AppCompatEditText etPassword;
    public TabLayout tabLayout;

    public SignInFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mFragView = inflater.inflate(R.layout.sign_in_fragment, container, false);
        initAnnotation(this);
        setHasOptionsMenu(true);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (preferences.contains("uName")&&preferences.contains("uPassword")) {
        }
        return mFragView;
    }


    @onClick
    public void signupBtn() {
        SignUpFragment signUpFragment = new SignUpFragment();
        ((MainActivityAfterLogin) getActivity()).startFragment(signUpFragment, "SignUpFragment");
    }

    @onClick
    public void btn1() {
        signin();
    }


    private void signin() {

        Pattern VALID_EMAIL_ADDRESS_REGEX = Pattern.compile("^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_.-])+\\" +
                ".([a-zA-Z])+([a-zA-Z])+");

        Matcher matcher = VALID_EMAIL_ADDRESS_REGEX.matcher(etEmail.getText().toString());


        // Empty text is tested first so it gets "Enter Email" rather than the format message.
        if (etEmail.getText().toString().length() < 1) {
            showToast("Enter Email");
        } else if (!matcher.matches()) {
            showToast("Enter Proper Email");
        } else if (etPassword.getText().toString().length() < 1) {
            showToast("Enter Password");
        } else {
            JSONObject js = new JSONObject();
            try {
                js.put("uName", etEmail.getText().toString());
                js.put("uPassword", etPassword.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }


            new CallService(UrlTelent.mainUrl, "userlogin", true,
                    Request.Method.POST, js, getActivity(),
                    new VolleyMethods() {
                        @Override
                        public void onResponse(Object Result) {
                            try {
                                JSONObject jsonObject = new JSONObject(Result.toString());
                                // Success is judged only by the data array holding at least one
                                // record, not by Description. A reply with no data array throws
                                // inside the try, is printed, and shows nothing.
                                if (jsonObject.optJSONArray("data").length() > 0) {
                                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences
                                            (getActivity()).edit();
                                    jsonObject.put("uName", etEmail.getText().toString());
                                    editor.putString("data", jsonObject.toString());


                                    editor.putString("uName", etEmail.getText().toString());

                                    JSONObject j = jsonObject.optJSONArray("data").optJSONObject(0);
                                    // This second write to "data" replaces the whole response
                                    // stored above, so the saved "data" is only the first record.
                                    // "uName" holds the typed email.
                                    editor.putString("data", j.toString());
                                    editor.apply();
                                    Intent i = new Intent(getContext(), MainActivityAfterLogin.class);

                                    // The started activity receives the same first record, plus
                                    // isLogin set to 1.
                                    i.putExtra("data", j.toString());
                                    i.putExtra("isLogin", 1);
                                    startActivity(i);
                                    getActivity().finish();
                                } else {
                                    showToast("Invalid Email or Password");
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });


        }
    }



}
