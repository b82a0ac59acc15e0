/*
 * Callback pair for a Volley request: success gets the response, failure the VolleyError.
 */
package map.com.icleaner.Activity.Files;

import com.android.volley.VolleyError;

public interface VolleyMethods {
    void onResponse(Object response);
    void onErrorResponse(VolleyError error);
}
