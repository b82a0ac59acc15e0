/*
 * Final name step of a sign-up whose email and password are already held by the host MainActivity.
 * btn1 stores the name there, and createAccount posts all three to "signUpCommercial". On success
 * signIn logs in, caches the reply in default shared preferences and opens MainActivityAfterLogin.
 * A picture can also be picked from the gallery or the camera and uploaded, which fills
 * ChooseFileURL, but the account request does not include it.
 */
package map.com.icleaner.Activity.Fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dailyearningsonline.thequizmoney.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import map.com.icleaner.Activity.Activity.MainActivity;
import map.com.icleaner.Activity.Activity.MainActivityAfterLogin;
import map.com.icleaner.Activity.Files.CallService;
import map.com.icleaner.Activity.Files.UrlTelent;
import map.com.icleaner.Activity.Files.VolleyMethods;
import map.com.icleaner.Activity.Files.onClick;
import map.com.icleaner.Activity.Files.view;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash6 extends ParentFragment {
    @view
    public AppCompatButton btn1;

    @view
    public AppCompatEditText etName;
    @view
    public AppCompatEditText etProfile;
    /**
     * Makes onCreateView inflate and bind only once; later calls return the same mFragView.
     */
    public boolean viewCreated = true;
    /**
     * ChooseFileURL holds the fileName from the last upload; nothing in this class sends it on.
     */
    String Name = "", ChooseFileURL = "";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (viewCreated) {
            mFragView = inflater.inflate(R.layout.splash6, container, false);
            // Must follow inflation, since the fields marked @view are bound to the inflated view.
            initAnnotation(this);
            setHasOptionsMenu(true);
            viewCreated = false;
        }
        return mFragView;
    }

    @onClick
    public void btn1() {
        Name = etName.getText().toString();

        // The name is the only check here; email and password are taken as already set on the
        // host.
        if (!isEntered(Name)) {
            showToast("Enter Name");
            etName.requestFocus();
        } else {
            ((MainActivity) getActivity()).FirstName = Name;

            createAccount();
        }
    }

    /**
     * Sends no picture URL and reads no exist code. Any reply whose Description is exactly
     * "sucess" leads to signIn; other replies and errors show nothing.
     */
    public void createAccount() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", ((MainActivity) getActivity()).Email);
            jsonObject.put("password", ((MainActivity) getActivity()).Password);
            jsonObject.put("name", ((MainActivity) getActivity()).FirstName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new CallService(UrlTelent.mainUrl, "signUpCommercial", true, Request.Method.POST,
                jsonObject, getActivity(), new VolleyMethods() {
            @Override
            public void onResponse(Object response) {
                try {
                    JSONObject object = new JSONObject(response.toString());
                    if (object.optString("Description").equals("sucess")) {
                        signIn();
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
     * Logs in with the email as uName and the password held in the host MainActivity.
     */
    public void signIn() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uName", ((MainActivity) getActivity()).Email);
            jsonObject.put("uPassword", ((MainActivity) getActivity()).Password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new CallService(UrlTelent.mainUrl, "userlogin", true, Request.Method.POST,
                jsonObject, getActivity(), new VolleyMethods() {
            @Override
            public void onResponse(Object response) {
                try {
                    JSONObject object = new JSONObject(response.toString());
                    // If "data" is missing, optJSONArray returns null and the length call throws;
                    // the catch below swallows it with no message.
                    if (object.optJSONArray("data").length() > 0) {

                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                        object.put("uName", ((MainActivity) getActivity()).Email);
                        editor.putString("data", object.toString());
                        editor.putString("uName", ((MainActivity) getActivity()).Email);

                        object = object.optJSONArray("data").optJSONObject(0);
                        // This later put of "data" to the same editor replaces the earlier one, so
                        // only the first element of the data array is stored.
                        editor.putString("data", object.toString());
                        editor.apply();

                        Intent intent = new Intent(getContext(), MainActivityAfterLogin.class);
                        intent.putExtra("data", object.toString());
                        intent.putExtra("isLogin", 1);
                        intent.putExtra("isSignUp", 1);
                        startActivity(intent);
                        // The next activity is started before this one is finished.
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


    String encodedImage = "";

    /**
     * Request codes that onActivityResult uses to tell gallery picks from camera shots, so they
     * must stay distinct.
     */
    public final int SELECT_PHOTO = 41;
    public final int TAKE_PHOTO_CODE = 42;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Uri selectedImage = data.getData();
                        InputStream imageStream = getActivity().getContentResolver().openInputStream(selectedImage);
                        Bitmap selectedImageBitmap = BitmapFactory.decodeStream(imageStream);
                        imageStream.close();
                        // No preview is set; the picture is only encoded by the inherited helper
                        // and uploaded.
                        encodedImage = getEncoded64ImageStringFromBitmap(selectedImageBitmap);
                        uploadImage();


                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                }
                break;


            case TAKE_PHOTO_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    Bitmap bmp = null;
                    try {
                        // Without an output URI the camera returns only a small bitmap in the
                        // "data" extra, and that bitmap is what gets uploaded.
                        bmp = (Bitmap) data.getExtras().get("data");

                        encodedImage = getEncoded64ImageStringFromBitmap(bmp);
                        uploadImage();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                break;
        }
    }

    /**
     * Gallery is the positive button and Camera the negative one, each with its own request code
     * for onActivityResult.
     */
    public void showDialogue() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        alertDialog.setTitle("Select Image");
        alertDialog.setMessage("Select scanned copy of your degree");
        alertDialog.setCancelable(true);

        alertDialog.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, SELECT_PHOTO);
            }
        });


        alertDialog.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, TAKE_PHOTO_CODE);
            }
        });


        alertDialog.show();


    }


    /**
     * Adds the token and loginId from the host, cast as MainActivityAfterLogin, alongside the
     * image and env. The reply's fileName, or an empty string, goes into ChooseFileURL.
     */
    public void uploadImage() {
        HashMap<String, Object> params = new HashMap<>();


        params.put("image", encodedImage);
        params.put("token", ((MainActivityAfterLogin)getActivity()).token);
        params.put("loginId", ((MainActivityAfterLogin)getActivity()).uId);
        params.put("env", "dev");

        JSONObject jsonObject = new JSONObject(params);
        new CallService(UrlTelent.mainUrlForImage, "uploadFile", true, Request.Method.POST,
                jsonObject, getActivity(), new VolleyMethods() {
            @Override
            public void onResponse(Object response) {
                try {

                    JSONObject object = new JSONObject(response.toString());
                    ChooseFileURL = object.optString("fileName");
                    showToast(ChooseFileURL.length() > 0 ? "Successfully Uploaded" : "Upload failed, please try again");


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
    public void etProfile() {
        // The dialog opens only when the host reports no missing permission; after a request the
        // user must tap again. Here the host is cast as MainActivity.
        if (((MainActivity) getActivity()).isPhotoPermissionMissing()) {
            ((MainActivity) getActivity()).requestPhotoPermissions();
        } else {
            showDialogue();
        }
    }


}
