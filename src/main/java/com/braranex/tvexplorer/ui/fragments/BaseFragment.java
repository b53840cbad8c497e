/*
 * Lets fragments post work to the UI thread through their FragmentBaseActivity host and get the
 * application context without a null check; each subclass must supply its tag.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.braranex.tvexplorer.ui.FragmentBaseActivity;

public abstract class BaseFragment extends Fragment{
    
    
    protected void runOnUiThread(Runnable runnable){
        // The runnable is silently dropped when detached, hosted elsewhere, or null.
        if(getActivity()!=null && getActivity() instanceof FragmentBaseActivity && runnable!=null){
            ((FragmentBaseActivity) getActivity()).processOnUiThread(runnable);
        }
    }
    
    protected Context getApplicationContext(){
        return (getActivity()!=null?getActivity().getApplicationContext():null);
    }
    
    public abstract String getFragmentTag();
    
}
