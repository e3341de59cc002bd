package com.velsadex.demo.frame.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;

/**
 * A card with its shadow: the nine-patch shadow fills the bounds and a rounded rect of the card
 * colour fills the nine-patch's padding area. getPadding gives the nine-patch's padding, so a view
 * is sized as card plus padding.
 */
public class ShadowDrawable extends Drawable {

  private final Drawable shadow;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final int radius;
  private final Rect padding = new Rect();
  private final RectF card = new RectF();

  public ShadowDrawable(Drawable shadow, @ColorInt int color, int radius) {
    this.shadow = shadow;
    this.radius = radius;
    paint.setColor(color);
    // The padding is read once here; onBoundsChange and getPadding both use this copy.
    shadow.getPadding(padding);
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    // The card is the bounds shrunk by the padding: bounds 0,0 to 200,100 with padding 10 on each
    // side give a card from 10,10 to 190,90.
    shadow.setBounds(bounds);
    card.set(bounds.left + padding.left, bounds.top + padding.top,
        bounds.right - padding.right, bounds.bottom - padding.bottom);
  }

  @Override
  public void draw(Canvas canvas) {
    // The shadow is drawn first so the card is painted over its middle.
    shadow.draw(canvas);
    canvas.drawRoundRect(card, radius, radius, paint);
  }

  @Override
  public boolean getPadding(Rect padding) {
    padding.set(this.padding);
    // Returning true tells the caller this drawable has padding to apply.
    return true;
  }

  @Override
  public void setAlpha(int alpha) {
    // Shadow and card take the same alpha so they fade together.
    shadow.setAlpha(alpha);
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    shadow.setColorFilter(colorFilter);
    paint.setColorFilter(colorFilter);
  }

  @Override
  public int getOpacity() {
    // Translucent, since the shadow and the rounded corners leave pixels partly see-through.
    return PixelFormat.TRANSLUCENT;
  }
}
