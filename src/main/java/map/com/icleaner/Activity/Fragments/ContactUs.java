/*
 * Collects a message and up to two images and posts them as a support request. Tapping an image
 * view stores its slot (1 or 2) in imageSlot and opens a gallery or camera chooser.
 * onActivityResult shows the returned bitmap in that slot, base64-encodes it into encodedImage and
 * calls uploadImage, which saves the server's fileName in ChooseFileURL1 or ChooseFileURL2. The
 * send button then passes the text and both file names to sendMessage, so an upload must finish
 * before sending for its name to be included. Every network call casts the host to
 * MainActivityAfterLogin.
 */
package map.com.icleaner.Activity.Fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dailyearningsonline.thequizmoney.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import map.com.icleaner.Activity.Activity.MainActivityAfterLogin;
import map.com.icleaner.Activity.Files.CallService;
import map.com.icleaner.Activity.Files.UrlTelent;
import map.com.icleaner.Activity.Files.VolleyMethods;
import map.com.icleaner.Activity.Files.onClick;
import map.com.icleaner.Activity.Files.view;

import org.json.JSONObject;

public class ContactUs extends ParentFragment {

    @view
    public AppCompatButton btn1;

    @view
    public AppCompatEditText etEmail;

    @view
    public AppCompatImageView etProfile1;

    @view
    public AppCompatImageView etProfile2;

    int isEdit = -1;
    /**
     * Starts true so the first onCreateView inflates and binds the layout; once false, later calls
     * return the already built mFragView instead of inflating a new one.
     */
    public boolean viewCreated = true;
    /**
     * Server file names returned by uploadImage for slots 1 and 2; empty until an upload replies,
     * and sent as url1 and url2 by sendMessage.
     */
    String ChooseFileURL1 = "", ChooseFileURL2 = "";
    /**
     * Request codes that onActivityResult uses to tell a gallery pick (41) from a camera capture
     * (42).
     */
    public final int SELECT_PHOTO = 41;
    public final int TAKE_PHOTO_CODE = 42;
    /**
     * Holds only the most recent image; each new pick replaces it before uploadImage sends it.
     */
    String encodedImage = "";
    /**
     * Which image view the next result belongs to: 0 before any tap, then 1 or 2 set by etProfile1
     * or etProfile2; any value other than 1 goes to etProfile2.
     */
    int imageSlot = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (viewCreated) {
            mFragView = inflater.inflate(R.layout.contact_us, container, false);
            // The @view fields are read only after this call.
            initAnnotation(this);
            setHasOptionsMenu(true);

            viewCreated = false;
        }
        return mFragView;
    }

    @onClick
    public void btn1() {

        // Sends when at least one of the description text, the first file name or the second file
        // name passes isEntered, so an uploaded image with no text is enough.
        if (isEntered(etEmail.getText().toString()) || isEntered(ChooseFileURL1) || isEntered(ChooseFileURL2)) {
            sendMessage();
        } else {
            showToast("Please fill the form");
        }
    }

    public void sendMessage() {
        HashMap<String, Object> params = new HashMap<>();
        try {
            // The cast needs the host to be MainActivityAfterLogin; a ClassCastException is caught
            // below and the request still goes out with whichever keys were added before it.
            params.put("id", ((MainActivityAfterLogin) getActivity()).uId);
            params.put("url1", ChooseFileURL1);
            params.put("url2", ChooseFileURL2);
            params.put("type", 2);
            params.put("description", etEmail.getText().toString());
            // Added last, so any key in dataForCredentialsApproval that matches id, url1, url2,
            // type or description replaces the value set above.
            params.putAll(MainActivityAfterLogin.dataForCredentialsApproval);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new CallService(UrlTelent.mainUrl, "infoManegement", true, Request.Method.POST, new JSONObject(params), getActivity(), new VolleyMethods() {
            @Override
            public void onResponse(Object response) {
                try {
                    // only succeeds if the response parses as JSON
                    new JSONObject(response.toString());

                    // Reached only when the reply parses as JSON; a non-JSON reply leaves the form
                    // open with no toast.
                    showToast("Successfully Submitted");
                    getActivity().getSupportFragmentManager().popBackStack();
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
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {
            case SELECT_PHOTO:
                // A cancelled pick returns a result other than RESULT_OK and is ignored, leaving
                // the earlier image and file name in place.
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        final Uri imageUri = imageReturnedIntent.getData();
                        final InputStream imageStream = getActivity().getContentResolver().openInputStream(imageUri);
                        final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                        imageStream.close();
                        if (imageSlot == 1) {
                            etProfile1.setImageBitmap(selectedImage);
                        } else {
                            etProfile2.setImageBitmap(selectedImage);
                        }
                        // Replaces any earlier encoded image, and the upload starts at once, so
                        // each pick sends its own request.
                        encodedImage = getEncoded64ImageStringFromBitmap(selectedImage);
                        uploadImage();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case TAKE_PHOTO_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // Without an output URI the camera hands back its picture as a Bitmap in
                        // the "data" extra; if the extras are missing the exception is caught and
                        // nothing is shown or uploaded.
                        Bitmap photo = (Bitmap) imageReturnedIntent.getExtras().get("data");
                        if (imageSlot == 1) {
                            etProfile1.setImageBitmap(photo);
                        } else {
                            etProfile2.setImageBitmap(photo);
                        }
                        encodedImage = getEncoded64ImageStringFromBitmap(photo);
                        uploadImage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    public void showDialogue() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);

        alertDialog.setTitle("Select Image");
        alertDialog.setMessage("Select scanned copy of Image");
        // Dismissing the dialog starts neither intent, but imageSlot keeps the value set by the
        // tap.
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton("Gallery",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                        photoPickerIntent.setType("image/*");
                        startActivityForResult(photoPickerIntent, SELECT_PHOTO);
                    }
                });
        alertDialog.setNegativeButton("Camera",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(cameraIntent, TAKE_PHOTO_CODE);
                    }
                });
        alertDialog.show();

    }

    public void uploadImage() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("image", encodedImage);
        params.put("token", ((MainActivityAfterLogin) getActivity()).token);
        params.put("loginId", ((MainActivityAfterLogin) getActivity()).uId);
        params.put("env", "dev");
        // Copied at request time so the reply fills the slot that was picked, even if the user
        // taps the other image before it arrives.
        final int slot = imageSlot;
        new CallService(UrlTelent.mainUrlForImage, "uploadFile", true, Request.Method.POST, new JSONObject(params), getActivity(), new VolleyMethods() {
            @Override
            public void onResponse(Object response) {
                try {
                    JSONObject object = new JSONObject(response.toString());
                    if (slot == 1) {
                        // optString gives an empty string when fileName is absent, so such a reply
                        // also clears a name already stored for that slot. For slot 2 and a reply
                        // {"fileName":"a.jpg"}, ChooseFileURL2 becomes a.jpg and "Successfully
                        // Uploaded" is shown; for {} it becomes empty and the failure toast
                        // appears.
                        ChooseFileURL1 = object.optString("fileName");
                    } else {
                        ChooseFileURL2 = object.optString("fileName");
                    }
                    showToast(object.optString("fileName").length() > 0 ? "Successfully Uploaded" : "Upload failed, please try again");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    @onClick
    public void etProfile1() {
        // If isPhotoPermissionMissing() is true, the activity's permission check runs and no chooser
        // opens. The user has to tap again afterwards.
        if (((MainActivityAfterLogin) getActivity()).isPhotoPermissionMissing()) {
            ((MainActivityAfterLogin) getActivity()).requestPhotoPermissions();
        } else {
            // Set before the dialog opens, so onActivityResult and uploadImage know which view and
            // URL field the image is for.
            imageSlot = 1;
            showDialogue();
        }
    }

    @onClick
    public void etProfile2() {
        // Same permission gate as etProfile1: without permission this tap only requests it.
        if (((MainActivityAfterLogin) getActivity()).isPhotoPermissionMissing()) {
            ((MainActivityAfterLogin) getActivity()).requestPhotoPermissions();
        } else {
            imageSlot = 2;
            showDialogue();
        }
    }
}
