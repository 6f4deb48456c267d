/*
 * Gives fragments a shared loading overlay that is driven by messages. A subclass first calls
 * initLoadingView with its inflated root so that loadingView is found. It then sends baseHandler a
 * message whose what code picks the state. The handler hides every part of the overlay and then
 * shows a network, progress or empty-record view, or a toast.
 */
package com.selletor.app.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.utils.ToastUtils;
import com.selletor.app.widget.LoadingView;

public class BaseLoadFragment extends Fragment {
	
	

	/**
	 * Message codes for baseHandler; each value selects one branch of its switch, so the values
	 * must stay distinct.
	 */
	protected static final int NETWORK_EXCEPTION = 0;
	
	protected static final int NETWORK_POOR = 1;
	
	protected static final int LOADING = 2;
	
	protected static final int LOADING_TRANLATE = 3;
	
	protected static final int NO_RECORD = 4;
	
	protected static final int TIP = 5;
	
	protected static final int HIDE_LOADING_VIEW = 6;
	
	protected LoadingView loadingView;
	
	
	protected LinearLayout backLayout;
	protected LinearLayout shareLayout;
	protected ImageView backImage;
	protected TextView title;
	
	
    
    Handler baseHandler = new Handler()
    {
    	@Override
    	public void handleMessage(Message msg)
    	{
    		// Clearing every view first means each message leaves at most one state visible;
    		// HIDE_LOADING_VIEW relies on this alone and does nothing more.
    		loadingView.hideAllView();
    		switch (msg.what)
    		{
    			case NETWORK_EXCEPTION:
    				
    				loadingView.showNetworkExceptionView();
    				
    				break;
    			case NETWORK_POOR:
    				
    				loadingView.showNetworkPoorView();
    				
    				break;
    			case LOADING:
    				
    				String loadingText = (String)msg.obj;
    				// msg.obj must be a String or null, or the cast throws; the flag is false here
    				// and true for LOADING_TRANLATE.
    				loadingView.showProgressLayout(false, loadingText);
    				
    				break;
    			case LOADING_TRANLATE:
    				
    				String loading_Text = (String)msg.obj;
    				loadingView.showProgressLayout(true, loading_Text);
    				
    				break;
    			case NO_RECORD:
    				
    				String content = (String)msg.obj;
    				loadingView.showNoRecordView(content);
    				
    				break;
    			case TIP:
    				
    				// TIP calls toString on obj, so obj must be non-null; an empty string shows no
    				// toast.
    				String text = msg.obj.toString();
    				if (!TextUtils.isEmpty(text))
    					ToastUtils.show(getActivity(), text);
    				
    				break;
    			case HIDE_LOADING_VIEW:
    				break;
    		}
    	}
    };
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Adds nothing to the base behaviour.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * Must run before any message reaches baseHandler, which uses loadingView without a null
	 * check; v must contain a view with id loadingView.
	 */
	protected void initLoadingView(View v)
	{
		loadingView = (LoadingView)v.findViewById(R.id.loadingView);
	}
	
}
