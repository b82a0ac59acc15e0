/*
 * Registers a new user through a chain of three requests. onCreateView fills the job spinner from
 * "getallposts" and keeps the array in listDataForSpinner. The sign-up button runs cnic, which
 * checks every field and then asks "checkcnic" whether the NIC is taken. Only an empty result
 * calls signUp, which posts to "registeruser". Only its success calls signin, which logs in with
 * the NIC and password, saves to the default SharedPreferences, sets the host's uId, pId, nic and
 * token, and shows TopicsFragment. The host must be MainActivityAfterLogin for these casts.
 */
package map.com.icleaner.Activity.Fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dailyearningsonline.thequizmoney.R;

import map.com.icleaner.Activity.Activity.MainActivityAfterLogin;
import map.com.icleaner.Activity.Files.CallService;
import map.com.icleaner.Activity.Files.UrlTelent;
import map.com.icleaner.Activity.Files.VolleyMethods;
import map.com.icleaner.Activity.Files.onClick;
import map.com.icleaner.Activity.Files.view;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpFragment extends ParentFragment {
    @view
    public Spinner spinner2;
    @view
    public AppCompatButton signupBtn;
    @view
    public AppCompatEditText nameTv;
    @view
    public AppCompatEditText phoneTv;
    @view
    public AppCompatEditText nicTv;
    @view
    public AppCompatEditText emailTv;
    @view
    public AppCompatEditText passwardTv;
    @view
    public AppCompatCheckBox rememberPassword;
    /**
     * Empty until "getallposts" answers. Spinner position p maps to index p - 1 of this array.
     */
    JSONArray listDataForSpinner = new JSONArray();

    public SignUpFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mFragView = inflater.inflate(R.layout.sign_up_fragment, container, false);
        initAnnotation(this);
        setHasOptionsMenu(true);
        callData();
        return mFragView;
    }



    /**
     * An empty JSON object is posted, so the reply alone decides the spinner contents.
     */
    public void callData() {
        JSONObject js = new JSONObject();
        new CallService(UrlTelent.mainUrl, "getallposts", true,
                Request.Method.POST, js, getActivity(),
                new VolleyMethods() {
                    @Override
                    public void onResponse(Object Result) {
                        try {
                            JSONObject jsonObject = new JSONObject(Result.toString());
                            // Any Description other than "sucess" calls the host's signOut instead
                            // of filling the spinner.
                            if (jsonObject.get("Description").equals("sucess")) {
                                listDataForSpinner = jsonObject.optJSONArray("data");

                                // view_layout3 shows the closed spinner item and view_layout4 the
                                // dropdown rows. The adapter starts empty and is filled through
                                // add.
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                                        R.layout.view_layout3);

// Drop down layout style
                                dataAdapter.setDropDownViewResource(R.layout.view_layout4);
                                // The prompt takes position 0, so each job title sits one place
                                // after its array index: the title at index 0 shows at position 1.
                                dataAdapter.add("Select Job Type");
                                for (int i = 0; i < listDataForSpinner.length(); i++) {
                                    dataAdapter.add(listDataForSpinner.optJSONObject(i).optString("pTitle"));
                                }


// attaching data adapter to spinner
                                spinner2.setAdapter(dataAdapter);


                            } else {
                                ((MainActivityAfterLogin) getActivity()).signOut();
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

    @onClick
    public void signupBtn(){
        // All checks and network calls start from cnic, not from signUp.
        cnic();
    }

    public void signUp(){
        JSONObject js = new JSONObject();
        try {

            // Values are sent exactly as typed. Apart from the non-empty checks, only the NIC
            // length is checked beforehand.
            js.put("uname",nameTv.getText().toString());
            js.put("cellNo",phoneTv.getText().toString());
            js.put("ucnic",nicTv.getText().toString());
            js.put("uemail",emailTv.getText().toString());
            js.put("upassword",passwardTv.getText().toString());
            // Spinner position 0 is the "Select Job Type" prompt
            js.put("pId",listDataForSpinner.optJSONObject(spinner2.getSelectedItemPosition()-1).optInt("pId"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        new CallService(UrlTelent.mainUrl, "registeruser", true,
                Request.Method.POST, js, getActivity(),
                new VolleyMethods() {
                    @Override
                    public void onResponse(Object Result) {
                        try {
                            JSONObject jsonObject = new JSONObject(Result.toString());
                            // On success the user is logged in at once; otherwise the server's own
                            // Description text is shown.
                            if (jsonObject.get("Description").equals("sucess")) {

                                signin();
                            }else {
                                showToast(jsonObject.optString("Description"));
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

    private void signin() {

        JSONObject js = new JSONObject();
        try {
            // The NIC entered, not the email, is sent as uName together with the password.
            js.put("uName", nicTv.getText().toString());
            js.put("uPassword", passwardTv.getText().toString());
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
                            // As on the sign-in screen, only a non-empty data array counts as
                            // success.
                            if (jsonObject.optJSONArray("data").length() > 0) {
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences
                                        (getActivity()).edit();
                                jsonObject.put("uName", nicTv.getText().toString());
                                // Unlike SignInFragment, "data" here keeps the whole response with
                                // uName added, and "uName" holds the NIC.
                                editor.putString("data", jsonObject.toString());


                                editor.putString("uName", nicTv.getText().toString());
                                editor.apply();
                                showToast("success sign in");
                                JSONObject j = jsonObject.optJSONArray("data").optJSONObject(0);
                                ((MainActivityAfterLogin) getActivity()).uId = j.getInt("uId");
                                ((MainActivityAfterLogin) getActivity()).pId = j.getInt("pId");
                                ((MainActivityAfterLogin) getActivity()).nic = j.optString("uCnic");
                                ((MainActivityAfterLogin) getActivity()).token = j.optString("token");

                                TopicsFragment topicsFragment = new TopicsFragment();
                                ((MainActivityAfterLogin) getActivity()).startFragmentWithoutBackStack(topicsFragment, "TopicsFragment");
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

    /**
     * The checks run in order and stop at the first failure, each with its own toast. The NIC must
     * be exactly 13 characters, so "12345" gets "Enter Proper NIC". A spinner position below 1
     * catches both the prompt and no selection (-1).
     */
    public void cnic(){
        if (nameTv.getText().toString().length()<1) {
            showToast("Enter Name");
        } else if (phoneTv.getText().toString().length()<1) {
            showToast("Enter Phone Number");
        }else if (nicTv.getText().toString().length()<1) {
            showToast("Enter NIC");
        } else if (nicTv.getText().toString().length()!=13) {
            showToast("Enter Proper NIC");
        } else if (emailTv.getText().toString().length()<1) {
            showToast("Enter Email");
        } else if (passwardTv.getText().toString().length()<1) {
            showToast("Enter Passward");
        } else if (spinner2.getSelectedItemPosition()<1) {
            showToast("Select job type");
        }else {
            JSONObject js = new JSONObject();
            try {
                js.put("uCnic", nicTv.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new CallService(UrlTelent.mainUrl, "checkcnic", true,
                    Request.Method.POST, js, getActivity(),
                    new VolleyMethods() {
                        @Override
                        public void onResponse(Object Result) {
                            try {
                                JSONObject jsonObject = new JSONObject(Result.toString());
                                // A reply whose Description is not "sucess" ends the chain with no
                                // message.
                                if (jsonObject.optString("Description").equals("sucess")) {

                                    // An empty data array means no account has this NIC, so
                                    // registration goes ahead.
                                    if (jsonObject.optJSONArray("data").length()<1) {
                                        signUp();
                                    }else {
                                        showToast("CNIC already exists");
                                    }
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
