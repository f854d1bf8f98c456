/*
 * Draws a divider drawable under each visible RecyclerView child, spanning the list's width inside
 * its padding, and loads the drawable once in the constructor.
 */
package com.brisatec.purekorean;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    private int leftRightBlank = 0;

    /**
     * 각 child 아래에 구분선을 그린다.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // With a width of 1080 and padding of 16 on each side, the line runs from x 16 to 1064;
        // leftRightBlank, 0 here, would inset both ends further.
        int left = parent.getPaddingLeft() + leftRightBlank;
        int right = parent.getWidth() - parent.getPaddingRight() - leftRightBlank;
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            // Each divider starts at the child's bottom plus its bottom margin and is as tall as
            // the drawable's intrinsic height. No item offsets are added, so it is painted over
            // the space just below the child.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    public SimpleDividerItemDecoration(Context context) {
        mDivider = context.getResources().getDrawable(R.drawable.line_divider); // Set divider drawble
    }
}
