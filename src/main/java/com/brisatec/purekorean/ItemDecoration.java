/*
 * Gives every list row a 20-pixel gap on all four sides and paints each row view light gray;
 * MainActivity adds it ahead of a divider decoration.
 */
package com.brisatec.purekorean;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ItemDecoration extends RecyclerView.ItemDecoration{

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        outRect.set(20, 20, 20, 20);
        view.setBackgroundColor(0xFFECE9E9);
    }

}
