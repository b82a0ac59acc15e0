package map.com.icleaner.Activity.Files;

import android.app.Activity;
import android.app.ProgressDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * Sends one JSON request to baseUrl + endpoint as soon as it is created and hands the reply, on
 * the main thread, to the caller's VolleyMethods. isLoader shows a "Please wait" dialog meanwhile.
 */
public class CallService {

    private static RequestQueue queue;

    public CallService(String baseUrl, String endpoint, boolean isLoader, int method, JSONObject body,
                       Activity context, final VolleyMethods volleyMethods) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        final ProgressDialog loader = isLoader ? ProgressDialog.show(context, null, "Please wait...") : null;
        JsonObjectRequest request = new JsonObjectRequest(method, baseUrl + endpoint, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dismiss(loader);
                        volleyMethods.onResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismiss(loader);
                        volleyMethods.onErrorResponse(error);
                    }
                });
        // POSTs change the server's state, so a slow reply is waited for rather than sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        queue.add(request);
    }

    private static void dismiss(ProgressDialog loader) {
        try {
            if (loader != null && loader.isShowing()) {
                loader.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
