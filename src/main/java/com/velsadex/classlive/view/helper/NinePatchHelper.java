package com.velsadex.classlive.view.helper;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.velsadex.demo.frame.widget.ShadowDrawable;

/**
 * Gives a view a 9-patch shadow background: the visible card is width x height and the shadow
 * (the 9-patch's padding) lies around it.
 */
public class NinePatchHelper {

    /**
     * The view's padding becomes the shadow's padding, so the children stay inside the card.
     */
    public static void applyNinePatchSize(View view, ShadowDrawable drawable, int width, int height) {
        applyNinePatchSizeAndPadding(view, drawable, width, height, false);
    }

    /**
     * With addPadding the shadow's padding is added to the view's own padding instead of
     * replacing it.
     */
    public static void applyNinePatchSizeAndPadding(View view, ShadowDrawable drawable, int width, int height, boolean addPadding) {
        Rect shadow = new Rect();
        // The shadow's extent on each side is the 9-patch's padding.
        drawable.getPadding(shadow);
        // Read before setBackground, which replaces the view's padding with the drawable's.
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackground(drawable);
        if (addPadding) {
            view.setPadding(left + shadow.left, top + shadow.top, right + shadow.right, bottom + shadow.bottom);
        } else {
            view.setPadding(shadow.left, shadow.top, shadow.right, shadow.bottom);
        }

        // The view must already have layout params, from a parent or set earlier.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // E.g. a 100 x 60 card with a 10 px shadow on every side makes a 120 x 80 view.
        lp.width = width + shadow.left + shadow.right;
        lp.height = height + shadow.top + shadow.bottom;
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            // The shadow spills into the margins, so the card keeps the place the margins give it.
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            // Margins can go negative: a 4 px left margin with a 10 px shadow becomes -6.
            mlp.leftMargin -= shadow.left;
            mlp.topMargin -= shadow.top;
            mlp.rightMargin -= shadow.right;
            mlp.bottomMargin -= shadow.bottom;
        }
        // Set again so the new size and margins are laid out.
        view.setLayoutParams(lp);
    }
}
