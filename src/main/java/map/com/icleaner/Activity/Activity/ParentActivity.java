package map.com.icleaner.Activity.Activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.dailyearningsonline.thequizmoney.R;

import java.util.ArrayList;

/**
 * Base of both activities: one fragment container, the topics picked while joining, and the
 * helpers the screens call on their host.
 */
public class ParentActivity extends AppCompatActivity {

    /** catIDs of the topics picked on Splash3 or the Topics tab. */
    public static ArrayList<Integer> selectedArray = new ArrayList<>();

    /** Values carried between the sign-in and sign-up screens. */
    public String FirstName = "", Email = "", Password = "";

    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static boolean isTimeAutomatic(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
    }

    public void showDialogue(String message) {
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setMessage(message).setPositiveButton("OK", null).show();
    }

    /** Shows the fragment in the container under the tag; back returns to the previous one. */
    public void startFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, tag)
                .addToBackStack(tag).commitAllowingStateLoss();
    }

    public void startFragmentWithoutBackStack(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, tag)
                .commitAllowingStateLoss();
    }

    /** Queued, not immediate: the fragments that call it use getActivity() for their next transaction. */
    public void clearBackStack() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /** True while a permission that the camera and gallery need is still missing. */
    public boolean isPhotoPermissionMissing() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public void requestPhotoPermissions() {
        ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
    }
}
