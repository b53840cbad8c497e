package com.braranex.tvexplorer.ui.fragments;

import android.support.v4.app.DialogFragment;

import com.braranex.tvexplorer.ui.FragmentBaseActivity;

/**
 * Base of the app's dialog fragments, the dialog counterpart of BaseFragment.
 */
public abstract class BaseDialogFragment extends DialogFragment{

    /**
     * Silently drops the runnable when detached, hosted outside FragmentBaseActivity, or given
     * null.
     */
    protected void runOnUiThread(Runnable runnable){
        if(getActivity()!=null && getActivity() instanceof FragmentBaseActivity && runnable!=null){
            ((FragmentBaseActivity) getActivity()).processOnUiThread(runnable);
        }
    }

    public abstract String getFragmentTag();

}
