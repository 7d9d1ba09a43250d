/*
 * Draws a horizontal divider under each visible child of a RecyclerView, spanning the list's width
 * inside its left and right padding. onDraw takes the one drawable, taken from the theme or from a
 * resource, and moves it below each child before drawing it.
 */
package com.brirolor.fileextracter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

  private static final int[] ATTRS = new int[] {android.R.attr.listDivider};

  private Drawable divider;

  // use a default divider from the theme since one wasn't supplied
  public DividerItemDecoration(Context context) {
    // The styled array has to be recycled after reading index 0, which is the single attribute in
    // ATTRS.
    final TypedArray a = context.obtainStyledAttributes(ATTRS);
    divider = a.getDrawable(0);
    a.recycle();
  }

  public DividerItemDecoration(Context context, int resId) {
    divider = ContextCompat.getDrawable(context, resId);
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    int left = parent.getPaddingLeft();
    int right = parent.getWidth() - parent.getPaddingRight();

    final int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      final View child = parent.getChildAt(i);
      final RecyclerView.LayoutParams
        params =
        (RecyclerView.LayoutParams) child.getLayoutParams();

      // The divider starts below the child's bottom margin, so it fills the margin gap rather than
      // overlapping the child.
      final int top = child.getBottom() + params.bottomMargin;
      final int bottom = top + divider.getIntrinsicHeight();
      divider.setBounds(left, top, right, bottom);
      divider.draw(c);
    }
  }
}
