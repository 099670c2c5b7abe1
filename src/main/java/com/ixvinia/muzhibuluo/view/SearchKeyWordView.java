/*
 * Shows hot search keywords as colored tags in wrapped rows, with each row centered. setData
 * replaces the children with one tag per keyword. onMeasure measures each tag at its natural size,
 * starts a new row when the next tag would pass the width, and stores the tallest tag plus
 * vertical spacing as one row height shared by every row. onLayout repeats the same wrapping with
 * that stored height and places each finished row centered. Tapping a tag starts a search in the
 * activity passed to setActivity.
 */
package com.ixvinia.muzhibuluo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvinia.bddisksearch.beans.HotKeyWord;
import com.ixvinia.bddisksearch.ui.SearchActivity;

import java.util.List;
import java.util.Random;

public class SearchKeyWordView extends ViewGroup{
	/**
	 * Gaps in pixels. Every tag's width is counted with one trailing horizontalSpacing, both when
	 * wrapping rows and when centering them.
	 */
	private int horizontalSpacing = 8;
	private int verticalSpacing = 6;

	public static final int DEFAULT_VERTICAL_SPACING = 5;
	public static final int DEFAULT_HORIZONTAL_SPACING = 5;
	/**
	 * Tag background colors; setData picks one at random for each keyword.
	 */
	private static int[] bgColorList = {0xFF09CDC8,0xFF07CC9D,0xFF87C361,
		0xFFD78C7E,0xFF77B1BC,0xFFAA91B7,0xFF8EB1B9};
	/**
	 * Written by onMeasure and read by onLayout as the step between rows, so layout relies on a
	 * measure pass having run first.
	 */
	private int line_height;
	/**
	 * Must be set through setActivity before any tag is tapped, because the click handler calls it
	 * directly.
	 */
	SearchActivity mOwnActivity;
	public SearchKeyWordView(Context context) {
		super(context);
	}

	public SearchKeyWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setActivity(SearchActivity context){
		mOwnActivity = context;
	}
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int count = getChildCount();
        // This local shadows the field. It only ever grows, so every row gets the height of the
        // tallest tag.
        int line_height = 0;
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // UNSPECIFIED puts no limit on the tag, so it takes its natural size whatever its
                // layout params say.
                child.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED));
                int childw = child.getMeasuredWidth();
                line_height = Math.max(line_height, child.getMeasuredHeight() + verticalSpacing);
                // Example with width 300, no padding, spacing 8 and three tags 100 px wide: xpos
                // moves 0, 108, 216. The third tag gives 216+100+8=324 > 300, so it starts a new
                // row and xpos becomes 108.
                if (xpos + childw + horizontalSpacing > width) {
                    xpos = getPaddingLeft();
                    ypos += line_height;
                    xpos += horizontalSpacing + childw;
                } else {
                    xpos += horizontalSpacing + childw;
                }
            }
        }
        this.line_height = line_height;

        // UNSPECIFIED fits the content height and the bottom padding, and AT_MOST caps that at the
        // given size. EXACTLY keeps the given size.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // ypos is the top of the last row, so adding one row height and the bottom padding
            // covers all content.
            height = ypos + line_height + getPaddingBottom();

        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            if (ypos + line_height + getPaddingBottom() < height) {
                height = ypos + line_height + getPaddingBottom();
            }
        }
        setMeasuredDimension(width, height);
    }

	
	@Override
	protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// onMeasure never reads these params, so this 1x1 size does not decide how big a tag is.
		return new LayoutParams(1, 1);
	}
	@Override
	protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
		// LayoutParams here means ViewGroup.LayoutParams, so any non-null params are accepted.
		if (p instanceof LayoutParams) {
			return true;
		}
		return false;
	}
	// 按行排列子View，每行水平居中
	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        final int width = r - l;
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();
        // startId and cellCount mark where the pending row starts in the child list and how many
        // children it has; totalWidth adds up width plus spacing for each pending tag.
        int startId = 0, cellCount = 0, totalWidth = 0, cw, ch;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childw = child.getMeasuredWidth();
                if (xpos + childw + horizontalSpacing > width) {
                	// Centers the finished row over the full width without subtracting padding.
                	// Two 100 px tags with spacing 8 give a totalWidth of 216, so in 300 px the
                	// row starts at (300-216)/2 = 42.
                	xpos = (width -totalWidth)/2;
                	// The row's children are read as consecutive indices starting at startId.
                	for (int c = 0; c < cellCount; c++) {
                        View cView = getChildAt(c + startId);
                        cw = cView.getMeasuredWidth();
                        ch = cView.getMeasuredHeight();
                        cView.layout(xpos, ypos, xpos + cw, ypos + ch);
                        xpos += horizontalSpacing + cw;
                    }
                	// The tag that did not fit becomes the first member of the next row.
                	xpos = getPaddingLeft() + childw + horizontalSpacing;
                    ypos += line_height;
                    startId = i;
                    cellCount = 1;
                    totalWidth = childw + horizontalSpacing;
                } else {
                	xpos += horizontalSpacing + childw;
                	totalWidth += horizontalSpacing + childw;
                	cellCount++;
                }
            }
        }
        // The last row never triggers a wrap, so it is placed here; this step is skipped when
        // there is no visible child.
        if(cellCount > 0){
        	xpos = (width -totalWidth)/2;
        	 for (int c = 0; c < cellCount; c++) {
                 View cView = getChildAt(c + startId);
                 cw = cView.getMeasuredWidth();
                 ch = cView.getMeasuredHeight();
                 cView.layout(xpos, ypos, xpos + cw, ypos + ch);
                 xpos += horizontalSpacing + cw;
             }
        }
       
    }	
	
	
	/**
	 * One keyword tag. It keeps its own word so the click handler can search for it.
	 */
	private class HotWordText extends TextView{
		private String mHotWord;
		public HotWordText(Context context) {
			super(context);
		}
		public void setData(String text) {
			Random r = new Random();
			mHotWord = text;
			setText(text);
			setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			setGravity(Gravity.CENTER);
			// Padding is in pixels, 30 on each side and 5 above and below.
			setPadding(30, 5, 30, 5);
			setTextColor(0xFFFFFFFF);
			setTextSize(16);
			setBackgroundColor(bgColorList[r.nextInt(bgColorList.length)]);
			setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Runs an all-types search for this tag's word in the activity set through
					// setActivity.
					mOwnActivity.doSearch(
							mHotWord,SearchActivity.SearchType.Type_All,true);
				}});
		}
	}
	public void setData(List<HotKeyWord> hotWords){
		// Clears the old tags first, so each call replaces the keywords instead of adding to them.
		removeAllViews();
		for(int i=0;i<hotWords.size();i++){
			HotWordText text = new HotWordText(getContext());
			text.setData(hotWords.get(i).hotWord);
			addView(text,new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		}
	}
}
