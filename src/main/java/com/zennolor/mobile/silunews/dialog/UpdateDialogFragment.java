/*
 * Builds the update prompt from the Version returned by Utils.getVersion. On Update it downloads
 * the package into the app's external apk folder through RequestCenter, then opens it with the
 * system installer through a FileProvider URI. tvUpdate is shared between the click handler and
 * the download callbacks, which show progress, restore the button after a failure, or launch the
 * install and close. Each callback touching the fragment first checks isAdded, because the
 * download can finish after the fragment is detached.
 */
package com.zennolor.mobile.silunews.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.model.Version;
import com.zennolor.mobile.silunews.network.RequestCenter;
import com.zennolor.mobile.silunews.util.Utils;

import java.io.File;

import okhttp3.Headers;

import spa.lyh.cn.lib_https.listener.DisposeDownloadListener;

/**
 * Offers the stored newer version: its name and notes; "Update" downloads the package and hands it
 * to the installer. A forced update cannot be put off.
 */
public class UpdateDialogFragment extends DialogFragment {
    private TextView tvUpdate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_update, container, false);
        final Version version = Utils.getVersion(getActivity());
        // When typeAnd equals Version.FORCE, back presses and outside taps cannot close the dialog
        // and Later is hidden, so Update is the only way out.
        boolean force = version.getTypeAnd() == Version.FORCE;
        setCancelable(!force);
        ((TextView) view.findViewById(R.id.tv_update_title)).setText(
                getString(R.string.nh_update_title, version.getVersionNameAnd()));
        ((TextView) view.findViewById(R.id.tv_update_des)).setText(version.getDesAnd());
        View later = view.findViewById(R.id.tv_update_later);
        later.setVisibility(force ? View.GONE : View.VISIBLE);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvUpdate = view.findViewById(R.id.tv_update_now);
        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled so repeated taps cannot start parallel downloads;
                // onFailure turns it back on.
                tvUpdate.setEnabled(false);
                download(version.getApkLink());
            }
        });
        return view;
    }

    private void download(String url) {
        File dir = getActivity().getExternalFilesDir("apk");
        RequestCenter.downloadFile(getActivity(), url, dir.getAbsolutePath(), new DisposeDownloadListener() {
            @Override
            public void onProgress(int progress) {
                if (isAdded()) {
                    // isAdded guards getString and the view, both of which need an attached
                    // fragment.
                    tvUpdate.setText(getString(R.string.nh_downloading, progress));
                }
            }

            @Override
            public void onSuccess(Headers headers, Object responseObj) {
                if (!isAdded()) {
                    return;
                }
                // The success object is cast to a String and treated as the saved file's path.
                File apk = new File((String) responseObj);
                // The authority is the package name plus ".fileprovider" and must match the
                // provider declared for the app. A file: URI cannot be handed to another app on
                // newer Android versions.
                Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", apk);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // Read permission lets the installer open the content URI, and NEW_TASK lets it
                // start from this context.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // dismissAllowingStateLoss is used because this callback may arrive after the
                // activity has saved its state.
                dismissAllowingStateLoss();
            }

            @Override
            public void onFailure(Object reasonObj) {
                if (isAdded()) {
                    tvUpdate.setEnabled(true);
                    // The button shows the failure text and is enabled again, so a tap retries the
                    // download.
                    tvUpdate.setText(R.string.nh_download_failed);
                }
            }
        });
    }
}
