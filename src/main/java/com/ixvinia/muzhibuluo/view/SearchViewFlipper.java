/*
 * A ViewFlipper that switches pages with the push-down in and out animations loaded from
 * resources; both constructors run the same setup.
 */
package com.ixvinia.muzhibuluo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.ixvinia.bddisksearch.R;

public class SearchViewFlipper extends ViewFlipper {

	private Context context;
	private Animation push_down_in;
	private Animation push_down_out;

	public SearchViewFlipper(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public SearchViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		push_down_in = AnimationUtils.loadAnimation(context, R.anim.push_down_in);
		push_down_out = AnimationUtils.loadAnimation(context, R.anim.push_down_out);
		setInAnimation(push_down_in);
		setOutAnimation(push_down_out);
	}

	public void nextPage() {
		// Removes the child at index 0, when there is one, and then advances; with no children
		// only showNext runs.
		if(getChildCount() >0)
			removeViewAt(0);
		showNext();
	}
}
