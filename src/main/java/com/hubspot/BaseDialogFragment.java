/*
 * Dialog fragment base that forwards toasts to the hosting BaseActivity and supplies an error
 * listener that shows a default error message.
 */
package com.hubspot;

import android.app.DialogFragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class BaseDialogFragment extends DialogFragment {

    public void toast(String text) {
        getBaseActivity().toast(text);
    }

    public void toast(int textResourceId) {
        // getActivity returns null while the fragment is detached, and the toast is dropped then.
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.toast(textResourceId);
        }
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    protected Response.ErrorListener defaultErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Uses the resource-id overload, so errors arriving after detach are ignored.
                toast(R.string.default_error_message);
            }
        };
    }
}
