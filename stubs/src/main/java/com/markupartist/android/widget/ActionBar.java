/*
 * Small working replacement of the markupartist ActionBar widget: a bar with a home logo, an
 * "up" mark and a title. A tap on the logo runs the home action.
 */
package com.markupartist.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionBar extends LinearLayout {

    public interface Action {
        int getDrawable();

        void performAction(View view);
    }

    private final TextView upMark;
    private final ImageView homeLogo;
    private final TextView title;

    public ActionBar(Context context, AttributeSet attrs) {
        // A title given as a layout attribute is not read here, unlike the markupartist widget,
        // which sets it from its title attribute; call setTitle.
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFF2D8CF0);
        upMark = new TextView(context);
        upMark.setText("<");
        upMark.setTextColor(Color.WHITE);
        upMark.setVisibility(GONE);
        homeLogo = new ImageView(context);
        homeLogo.setVisibility(GONE);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setPadding(16, 0, 16, 0);
        addView(upMark);
        addView(homeLogo);
        addView(title);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setHomeLogo(int resId) {
        homeLogo.setImageResource(resId);
        homeLogo.setVisibility(VISIBLE);
    }

    public void setDisplayHomeAsUpEnabled(boolean show) {
        upMark.setVisibility(show ? VISIBLE : GONE);
    }

    public void setHomeAction(final Action action) {
        setHomeLogo(action.getDrawable());
        homeLogo.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                action.performAction(view);
            }
        });
    }
}
