/*
 * Adds a tap-to-clear mark at the right end of a text box while it holds text. A text watcher
 * shows or hides the mark on each edit, and the touch handler clears the text when a tap lifts
 * over the mark.
 */
package com.ixvinia.muzhibuluo.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.ixvinia.bddisksearch.R;

/**
 * EditText with a delete mark at its right end while it holds text; a tap on the mark empties it.
 */
public class DeletableEditText extends EditText {

	private Drawable mDeleteMark;

	public DeletableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDeleteMark = getResources().getDrawable(R.drawable.edit_delete);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// intrinsic size first.
		mDeleteMark.setBounds(0, 0, mDeleteMark.getIntrinsicWidth(), mDeleteMark.getIntrinsicHeight());
		// Covers text already set from XML before the watcher is attached.
		updateDeleteMark();
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateDeleteMark();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void updateDeleteMark() {
		Drawable[] d = getCompoundDrawables();
		// Only the right slot changes; the left, top and bottom drawables are kept.
		setCompoundDrawables(d[0], d[1], length() > 0 ? mDeleteMark : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Clears only on lift, with the mark shown, at x of at least width minus right padding
		// minus mark width. For example, width 300, padding 10 and a 40-wide mark give x >= 250.
		// super still handles the event.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getPaddingRight() - mDeleteMark.getIntrinsicWidth()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}

	/** Shakes the box sideways, as a hint that its content is wrong. */
	public void setShakeAnimation() {
		TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
		// Five back-and-forth cycles over 1000 ms, about 200 ms each, reaching 10 px to the right.
		shake.setInterpolator(new CycleInterpolator(5));
		shake.setDuration(1000);
		startAnimation(shake);
	}
}
