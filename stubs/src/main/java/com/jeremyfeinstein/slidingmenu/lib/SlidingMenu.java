/*
 * Small working replacement of the SlidingMenu library's view: the menu (behind) and the content
 * (above) share one frame in the activity's window; toggle() slides the content aside to show the
 * menu, or back to hide it. Dragging is not followed: the menu opens and closes by toggle().
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private int behindOffset;
    private boolean fadeEnabled;
    private float fadeDegree;
    private OnOpenListener openListener;
    private OnClosedListener closedListener;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(GONE);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View content) {
        above.removeAllViews();
        above.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View menu) {
        behind.removeAllViews();
        behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutId) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutId, behind, false));
    }

    /**
     * Ignored here, so the menu always fills from the left; in the SlidingMenu library the mode
     * picks the side the menu opens from.
     */
    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int mode) {
    }

    /** The menu leaves this much of the content in sight when open. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        ((LayoutParams) behind.getLayoutParams()).rightMargin = behindOffset;
        behind.requestLayout();
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    /** How far the content dims while the menu is open, from 0 to 1. */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }

    private boolean isMenuShowing() {
        return behind.getVisibility() == VISIBLE;
    }

    public void toggle() {
        if (isMenuShowing()) {
            behind.setVisibility(GONE);
            above.setTranslationX(0);
            above.setAlpha(1f);
            if (closedListener != null)
                closedListener.onClosed();
        } else {
            behind.setVisibility(VISIBLE);
            above.setTranslationX(getWidth() - behindOffset);
            // Here the fade dims the content; the SlidingMenu library instead darkens the menu
            // behind as it slides open, and it animates the slide where this jumps at once.
            above.setAlpha(fadeEnabled ? 1f - fadeDegree : 1f);
            if (openListener != null)
                openListener.onOpen();
        }
    }
}
