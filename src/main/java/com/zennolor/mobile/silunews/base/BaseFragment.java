/*
 * Base fragment that shows short toasts from strings, numbers or booleans, and unregisters a
 * subclass's locale receiver when the fragment is destroyed.
 */
package com.zennolor.mobile.silunews.base;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zennolor.mobile.silunews.util.LocaleReceiver;

public class BaseFragment extends Fragment {
    public LocaleReceiver receiver;

    public void showToast(String msg) {
        // Any exception from building or showing the toast is printed, not thrown, so a toast
        // never crashes the caller.
        try {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast(int res) {
        // Shows the number's decimal text, e.g. 42 shows "42".
        showToast(res + "");
    }

    public void showToast(boolean msg) {
        showToast(msg + "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Subclasses set the receiver only if they registered one; a null field means nothing to
        // unregister.
        if(receiver != null) {
            LocaleReceiver.unregister(getActivity(), receiver);
        }
    }
}
