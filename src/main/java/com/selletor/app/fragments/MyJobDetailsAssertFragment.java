/*
 * Shows an overlay view with an animated image on top of a screen. It takes its size from
 * rootView's width and height when it has one, and otherwise fills its parent. A tap goes to the
 * caller's callback if one was given, and otherwise removes the fragment.
 */
package com.selletor.app.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.selletor.app.R;

/**
 * Takes rootView, mContext and mviewClick from the three-argument constructor. The other
 * constructors (and the system, when it re-creates the fragment) leave rootView and mviewClick
 * null: the overlay then fills its parent and a tap removes it.
 */
@SuppressLint("ValidFragment")
public class MyJobDetailsAssertFragment extends Fragment {
	private viewinterFaceClick mviewClick;
	public Context mContext;
	public View rootView;
	/**
	 * Set to true in onCreateView and never cleared here, so it stays true after the overlay is
	 * removed.
	 */
	public boolean showAssert = false;

	public MyJobDetailsAssertFragment() {
		super();
	}

	public MyJobDetailsAssertFragment(Context context) {
		super();
		this.mContext = context;
	}

	public MyJobDetailsAssertFragment(Context context, AttributeSet attrs) {
		super();
		this.mContext = context;
	}

	public MyJobDetailsAssertFragment(Context context, View rootview,
			viewinterFaceClick mviewClick) {
		super();
		this.mContext = context;
		this.rootView = rootview;
		this.mviewClick = mviewClick;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent drops the layout root's XML size attributes, so explicit
		// layout params are set below.
		View view = inflater.inflate(R.layout.android_guide_coverage, null);
		// The overlay covers the whole root view
		ViewGroup.LayoutParams layoutParams = rootView != null
				? new ViewGroup.LayoutParams(rootView.getWidth(), rootView.getHeight())
				: new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
		// If rootView has not been laid out yet, its width and height are 0, which gives a
		// zero-size overlay.
		view.setLayoutParams(layoutParams);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When a callback is given, the fragment stays attached and removing it is left to
				// the callback.
				if (mviewClick != null) {
					mviewClick.onclick(v);
				} else {
					getFragmentManager().beginTransaction()
							.remove(MyJobDetailsAssertFragment.this).commitAllowingStateLoss();
				}
			}
		});

		ImageView imageview = (ImageView) view.findViewById(R.id.imageView3);
		// Uses the inflater's context when mContext is null, as it is after the no-argument
		// constructor.
		Animation loadAnimation = AnimationUtils.loadAnimation(
				mContext != null ? mContext : inflater.getContext(), R.anim.myjobassert);
		imageview.setAnimation(loadAnimation);

		showAssert = true;
		return view;
	}

	public interface viewinterFaceClick {
		public void onclick(View v);
	}

}
