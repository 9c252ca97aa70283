/*
 * Builds a settings screen whose rows open feedback, about, collection, login or profile, language
 * selection and an update dialog, and which also toggles push and clears cached files.
 * onViewCreated binds the views and hides the push and language rows when JpushUtil or
 * LanguageUtils report they are not active. It also registers a LocaleReceiver, then calls
 * initData to fill the labels and the cache size. Labels come from LanguageUtils.getString, so
 * changeLanguage sets them again when onLanguageChange fires, and changeLanguageName reads the
 * saved language index again after the picker returns. The user field is reloaded on each resume
 * and decides whether the profile row leads to login or to personal info.
 */
package com.zennolor.mobile.silunews.fragment.index;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.activity.FeedbackActivity;
import com.zennolor.mobile.silunews.activity.AboutusActivity;
import com.zennolor.mobile.silunews.activity.index.LoginActivity;
import com.zennolor.mobile.silunews.activity.index.MyCollectActivity;
import com.zennolor.mobile.silunews.activity.index.PersonInfoActivity;
import com.zennolor.mobile.silunews.base.BaseFragment;
import com.zennolor.mobile.silunews.dialog.UpdateDialogFragment;
import com.zennolor.mobile.silunews.model.User;
import com.zennolor.mobile.silunews.model.Version;
import com.zennolor.mobile.silunews.util.DataCleanManager;
import com.zennolor.mobile.silunews.util.JpushUtil;
import com.zennolor.mobile.silunews.util.LocaleReceiver;
import com.zennolor.mobile.silunews.util.Utils;
import com.zennolor.mobile.silunews.util.language.LanguageInfo;
import com.zennolor.mobile.silunews.util.language.LanguageUtils;
import com.zennolor.mobile.silunews.util.language.XmlControler;

import java.io.File;
import java.util.List;

import spa.lyh.cn.lib_utils.SPUtils;

public class SettingFragment extends BaseFragment implements View.OnClickListener, LocaleReceiver.Message {
    TextView tvVersion;
    TextView tvCash;
    RelativeLayout rlBeforeLogin;
    LinearLayout llVersion;
    TextView tvCycle;
    LinearLayout llCash;
    LinearLayout ll;
    LinearLayout feedback;
    CheckBox cbPush;
    TextView language_name;
    LinearLayout language_click;
    LinearLayout language_area;
    View language_line;
    TextView lan_name;
    TextView feedback_name;
    TextView push_name;
    TextView update_name;
    TextView cache_name;
    LinearLayout ll_aboutus;
    LinearLayout ll_my_collect;
    /**
     * Language choices read by XmlControler, with a follow-system entry inserted at currentIndex;
     * it stays null when the language feature is inactive.
     */
    private List<LanguageInfo> mList;
    /**
     * Never changed, so it is always 0: the slot of the follow-system entry in mList.
     */
    private int currentIndex = 0;
    /**
     * Null means no logged-in user; onResume refreshes it.
     */
    private User user;
    private RelativeLayout push_area;
    private RelativeLayout rl_personinfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvVersion = view.findViewById(R.id.tv_version);
        tvCash = view.findViewById(R.id.tv_cash);
        rlBeforeLogin = view.findViewById(R.id.rl_before_login);
        llVersion = view.findViewById(R.id.ll_version);
        llVersion.setOnClickListener(this);
        tvCycle = view.findViewById(R.id.tv_cycle);
        llCash = view.findViewById(R.id.ll_cash);
        llCash.setOnClickListener(this);
        ll = view.findViewById(R.id.ll);
        feedback = view.findViewById(R.id.feedback);
        feedback.setOnClickListener(this);
        push_area = view.findViewById(R.id.push_area);
        if (JpushUtil.isActivited()){
            push_area.setVisibility(View.VISIBLE);
        }else {
            push_area.setVisibility(View.GONE);
        }
        cbPush = view.findViewById(R.id.cb_push);
        // Push defaults to on when nothing is saved under jpushStatus. The checkbox is set before
        // its listener is attached, so restoring the saved state does not call JpushUtil.
        boolean status = SPUtils.getBoolean("jpushStatus", true, getActivity());

        if (status) {
            cbPush.setChecked(true);
        } else {
            cbPush.setChecked(false);
        }
        // Each toggle starts or stops push through JpushUtil, sets the release tag again when
        // turning on, and saves the choice under jpushStatus.
        cbPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    JpushUtil.resume(getActivity());
                    JpushUtil.setTags(getActivity(), "release");
                } else {
                    JpushUtil.stop(getActivity());
                }
                SPUtils.putBoolean("jpushStatus", isChecked, getActivity());
            }
        });
        rl_personinfo = view.findViewById(R.id.rl_personinfo);
        rl_personinfo.setOnClickListener(this);
        ll_my_collect = view.findViewById(R.id.ll_my_collect);
        ll_my_collect.setOnClickListener(this);
        language_name = view.findViewById(R.id.language_name);
        language_click = view.findViewById(R.id.language_click);
        language_area = view.findViewById(R.id.language_area);
        language_line = view.findViewById(R.id.language_line);
        language_click.setOnClickListener(this);
        // The receiver calls onLanguageChange below, which relabels the screen through
        // changeLanguage.
        receiver = new LocaleReceiver(this);
        LocaleReceiver.register(getActivity(), receiver);
        feedback_name = view.findViewById(R.id.feedback_name);
        push_name = view.findViewById(R.id.push_name);
        update_name = view. findViewById(R.id.update_name);
        cache_name = view.findViewById(R.id.cache_name);
        lan_name = view.findViewById(R.id.lan_name);
        // mList is built only when the feature is active, so otherwise changeLanguageName finds it
        // null and does nothing.
        if (LanguageUtils.isActivited()){
            initLanguageList();
            language_area.setVisibility(View.VISIBLE);
            language_line.setVisibility(View.VISIBLE);
        }else {
            language_area.setVisibility(View.GONE);
            language_line.setVisibility(View.GONE);
        }
        ll_aboutus=view.findViewById(R.id.ll_aboutus);
        ll_aboutus.setOnClickListener(this);
        initData();
    }

    /**
     * Relies on initLanguageList having run earlier in onViewCreated, so that changeLanguageName
     * has entries to show.
     */
    public void initData() {
        getCache();
        rlBeforeLogin.setVisibility(View.VISIBLE);
        changeLanguage();
        changeLanguageName();
    }
    /**
     * Inserting at index 0 shifts every XML entry up by one, so a saved index of 0 means follow
     * system and index n picks the nth XML language.
     */
    private void initLanguageList(){
        mList = XmlControler.getLanguageList(getActivity());
        LanguageInfo info=LanguageUtils.getSystemLanguageInfo(LanguageUtils.getString(getActivity(),R.string.follow_system));
        mList.add(currentIndex,info);
    }
    private void changeLanguage(){
        checkVersion();
        feedback_name.setText(LanguageUtils.getString(getActivity(),R.string.feedback_title));
        push_name.setText(LanguageUtils.getString(getActivity(),R.string.person_message_push));
        update_name.setText(LanguageUtils.getString(getActivity(),R.string.person_update));
        cache_name.setText(LanguageUtils.getString(getActivity(),R.string.person_clear_cache));
        lan_name.setText(LanguageUtils.getString(getActivity(),R.string.language_setting));
    }
    /**
     * Relabels the follow-system entry in the current language, then shows the name at the saved
     * index, which must lie within mList.
     */
    private void changeLanguageName(){
        if (mList != null && mList.size() > 0) {
            mList.get(currentIndex).content=LanguageUtils.getString(getActivity(),R.string.follow_system);
            int index=Utils.getLanguageIndex(getActivity());
            language_name.setText(mList.get(index).content);
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.feedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.language_click:
                try {
                    // The picker class is looked up by name, so when it is absent Class.forName
                    // throws and the catch leaves the click without effect.
                    Class<?> selectActivity = Class.forName("spa.lyh.cn.ft_language.LanguageSelectActivity");
                    Intent intent=new Intent(getActivity(),selectActivity);
                    startActivityForResult(intent,123);
                }catch (Exception e){
                    // the language module is optional
                }
                break;
            case R.id.ll_aboutus:
                startActivity(new Intent(getActivity(),AboutusActivity.class));
                 break;
            case R.id.rl_personinfo:
                // user is whatever onResume last read, so returning from login switches this row
                // to the profile screen.
                if (user == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), PersonInfoActivity.class));
                }
                break;
            case R.id.ll_version:
                // The update dialog opens only when a stored Version has a code above 11;
                // otherwise the click does nothing.
                Version version = Utils.getVersion(getActivity());
                if (version != null) {
                    if (11 < version.getVersionCodeAnd()) {
                        showUpdatePop();
                    }
                }
                break;
            case R.id.ll_cash:
                showClearCacheDialog(getActivity());
                break;
            case R.id.ll_my_collect:
                Intent intent = new Intent(getActivity(), MyCollectActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 911 refreshes the shown language name; request code 123 is not checked.
        if (resultCode==911){
            changeLanguageName();
        }
    }

    /**
     * Confirming cleans the app cache and recomputes the shown size, and cancelling only
     * dismisses. dismiss sits in finally so the dialog closes even if cleaning throws.
     */
    private void showClearCacheDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(LanguageUtils.getString(getActivity(),R.string.alert))
                .setMessage(LanguageUtils.getString(getActivity(),R.string.real_clear_cache))
                .setNegativeButton(LanguageUtils.getString(getActivity(),R.string.cancal), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(LanguageUtils.getString(getActivity(),R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    DataCleanManager.cleanAppCache(context);
                    getCache();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dialog.dismiss();
                }
            }
        }).create().show();
    }

    /**
     * Shows the combined size of the external cache directory and the external files directories
     * splash and pop, formatted by DataCleanManager. Android can return null for these
     * directories, and any exception that follows is caught, which leaves the previous text in
     * tvCash.
     */
    private void getCache() {
        try {
            File cache = new File(getActivity().getExternalCacheDir().getAbsolutePath());
            File data = new File(getActivity().getExternalFilesDir("splash").getAbsolutePath());
            File pop = new File(getActivity().getExternalFilesDir("pop").getAbsolutePath());
            String cacheSize = DataCleanManager.getFormatSize(DataCleanManager.getFolderSize(cache)+DataCleanManager.getFolderSize(data)+DataCleanManager.getFolderSize(pop));
            tvCash.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A stored version code above 11 shows the new-version text and the tvCycle marker. A missing
     * version, or a code of 11 or lower, shows the fixed label v1.1.0 and hides the marker.
     */
    private void checkVersion() {

        Version version = Utils.getVersion(getActivity());
        if (version != null) {
            if (11 < version.getVersionCodeAnd()) {
                tvVersion.setText(LanguageUtils.getString(getActivity(),R.string.find_new_version));
                tvCycle.setVisibility(View.VISIBLE);
            } else {
                tvVersion.setText("v1.1.0");
                tvCycle.setVisibility(View.GONE);
            }
        } else {
            tvVersion.setText("v1.1.0");
            tvCycle.setVisibility(View.GONE);
        }
    }

    private void showUpdatePop() {
        UpdateDialogFragment updateDialogFragment = new UpdateDialogFragment();
        updateDialogFragment.show(getActivity().getSupportFragmentManager(), "update");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Recomputes the cache size whenever the fragment is shown again after being hidden.
        if (!hidden) {
            getCache();
        }
    }

    @Override
    public void onLanguageChange() {
        changeLanguage();
    }

    @Override
    public void onResume() {
        super.onResume();
        user = Utils.getUserInfo(getActivity());
    }
}
