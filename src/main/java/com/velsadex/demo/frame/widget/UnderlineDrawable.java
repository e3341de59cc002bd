/*
 * A StateListDrawable, set as an EditText background, that paints one filled bar along the bottom
 * of its bounds. A focused-state child draws focusedHeight pixels in focusedColor, and a catch-all
 * child draws normalHeight pixels in normalColor. Both children are inner classes that read the
 * outer fields and share one Paint at draw time. The setters therefore take effect on the next
 * draw, which they do not request themselves.
 */
package com.velsadex.demo.frame.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.EditText;

public class UnderlineDrawable extends StateListDrawable {

  private int focusedColor;
  private int normalColor;

  private int focusedHeight;
  private int normalHeight;

  private Paint paint;

  private class FocusedUnderline extends Drawable {

    @Override
    protected void onBoundsChange(Rect bounds) {
      super.onBoundsChange(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
      paint.setColor(focusedColor);
      // For example, bounds with bottom 120 and right 400 and a height of 3 give a bar from y 117
      // to 120 across x 0 to 400. x starts at 0, not at bounds.left.
      canvas.drawRect(0, getBounds().bottom - focusedHeight, getBounds().right, getBounds().bottom, paint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
      return PixelFormat.UNKNOWN;
    }
  }

  private class UnfocusedUnderline extends Drawable {

    @Override
    public void draw(Canvas canvas) {
      paint.setColor(normalColor);
      canvas.drawRect(0, getBounds().bottom - normalHeight, getBounds().right, getBounds().bottom, paint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
      return PixelFormat.UNKNOWN;
    }
  }

  public UnderlineDrawable() {
    super();
    paint = new Paint();
    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);
    // Color 0 is fully transparent, so the bars stay invisible until a color is set.
    setFocusedColor(0);
    setNormalColor(0);
    setFocusedHeight(3);
    setNormalHeight(1);
    // StateListDrawable uses the first matching state set, and the empty set matches every state,
    // so it must be added after the focused entry.
    addState(new int[] {android.R.attr.state_focused}, new FocusedUnderline());
    addState(new int[] {}, new UnfocusedUnderline());
  }

  /**
   * Each call builds a new drawable and replaces the EditText's whole background.
   */
  public static void setUnderline(EditText editText, int focusedColor, int focusedHeight, int normalHeight) {
    UnderlineDrawable underlineDrawable = new UnderlineDrawable();
    underlineDrawable.setFocusedColor(focusedColor);
    underlineDrawable.setNormalColor(focusedColor);
    underlineDrawable.setFocusedHeight(focusedHeight);
    underlineDrawable.setNormalHeight(normalHeight);
    editText.setBackground(underlineDrawable);
  }

  public void setFocusedColor(int focusedColor) {
    this.focusedColor = focusedColor;
  }

  public void setNormalColor(int normalColor) {
    this.normalColor = normalColor;
  }

  public void setFocusedHeight(int focusedHeight) {
    this.focusedHeight = focusedHeight;
  }

  public void setNormalHeight(int normalHeight) {
    this.normalHeight = normalHeight;
  }

}
