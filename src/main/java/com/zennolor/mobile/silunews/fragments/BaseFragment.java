package com.zennolor.mobile.silunews.fragments;

import androidx.fragment.app.Fragment;

/**
 * Fragment基类<br/>
 */
public abstract class BaseFragment extends Fragment {

    /** Title shown for this fragment */
    public abstract String getFragmentTitle();

    protected boolean isLoadMore = false;

}
