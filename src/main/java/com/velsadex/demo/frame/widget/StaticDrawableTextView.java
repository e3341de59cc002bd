/*
 * A TextView that reads a width and a height for each of its four compound drawables from styled
 * attributes. During construction it passes all eight to ViewUtil.setDrawableBoundsArray once.
 */
package com.velsadex.demo.frame.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.velsadex.demo.frame.R;
import com.velsadex.demo.frame.util.ViewUtil;

public class StaticDrawableTextView extends AppCompatTextView {

  private int drawableLeftWidth;
  private int drawableTopWidth;
  private int drawableRightWidth;
  private int drawableBottomWidth;

  private int drawableLeftHeight;
  private int drawableTopHeight;
  private int drawableRightHeight;
  private int drawableBottomHeight;

  public StaticDrawableTextView(Context context) {
    super(context);
    // Null attrs still obtain the styleable, so the sizes come from the theme or from the 0
    // defaults.
    readAttributes(context, null);
  }

  public StaticDrawableTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
  }

  public StaticDrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(context, attrs);
  }

  /**
   * Protected and called from each constructor, so a subclass override runs before that subclass's
   * own field initializers.
   */
  protected void readAttributes(Context context, AttributeSet attrs) {
    TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.StaticDrawableTextView);

    // getDimensionPixelSize converts each size to whole pixels, and an unset attribute gives 0.
    drawableLeftWidth = attributes.getDimensionPixelSize(R.styleable.StaticDrawableTextView_drawableLeftWidth, 0);
    drawableTopWidth = attributes.getDimensionPixelSize(R.styleable.StaticDrawableTextView_drawableTopWidth, 0);
    drawableRightWidth = attributes.getDimensionPixelSize(R.styleable.StaticDrawableTextView_drawableRightWidth, 0);
    drawableBottomWidth = attributes.getDimensionPixelSize(R.styleable.StaticDrawableTextView_drawableBottomWidth, 0);

    drawableLeftHeight = attributes.getDimensionPixelSize(R.styleable.StaticDrawableTextView_drawableLeftHeight, 0);
    drawableTopHeight = attributes.getDimensionPixelSize(R.styleable.StaticDrawableTextView_drawableTopHeight, 0);
    drawableRightHeight = attributes.getDimensionPixelSize(R.styleable.StaticDrawableTextView_drawableRightHeight, 0);
    drawableBottomHeight = attributes.getDimensionPixelSize(R.styleable.StaticDrawableTextView_drawableBottomHeight, 0);

    // The values are already copied into fields, so recycling here comes before the only use of
    // them.
    attributes.recycle();
    // The array holds width and height pairs in the order left, top, right, bottom. Nothing here
    // applies the sizes again when drawables are set later.
    ViewUtil.setDrawableBoundsArray(this, new int[] {
        drawableLeftWidth, drawableLeftHeight,
        drawableTopWidth, drawableTopHeight,
        drawableRightWidth, drawableRightHeight,
        drawableBottomWidth, drawableBottomHeight
    });
  }

}
