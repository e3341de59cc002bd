/*
 * Shows either an animated loading GIF or a static refresh icon, chosen by mode. Both drawables
 * are loaded once per instance in the constructors. A running flag makes repeated start or stop
 * calls do nothing, and the GIF is stopped and recycled on detach.
 */
package com.velsadex.classlive.view.widget.monitor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.velsadex.classlive.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PlayerLoadingView extends GifImageView {

    private GifDrawable gifDrawable;
    private Drawable refreshDrawable;

    public static final int MODE_LOADING = 2;
    public static final int MODE_REFRESH = 1;

    private boolean running;

    private int mode;

    public PlayerLoadingView(Context context) {
        super(context);
        loadDrawables(context);
    }

    public PlayerLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDrawables(context);
    }

    public PlayerLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadDrawables(context);
    }

    private void loadDrawables(Context context){
        try {
            // If the GIF fails to load, the refresh icon is skipped too, since it comes later in
            // the same try; both fields then stay null.
            gifDrawable = new GifDrawable(context.getResources(), R.drawable.loading);
            refreshDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_refresh_gray);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void startAnimation(){
        if (!running){
            if (gifDrawable != null){
                gifDrawable.start();
            }
            running = true;
        }
    }

    public void stopAnimation(){
        if (running){
            if (gifDrawable != null){
                gifDrawable.stop();
            }
            running = false;
        }
    }

    public int getMode() {
        return mode;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        // Nothing in this class reloads the GIF afterwards, so a reattached view keeps the
        // recycled drawable.
        if (gifDrawable != null) gifDrawable.recycle();
        super.onDetachedFromWindow();
    }

    public void setMode(int mode){
        this.mode = mode;
        // The mode is stored even when it matches neither constant, in which case the image is
        // left as it was; the initial mode is 0.
        switch (mode){
            case MODE_LOADING:
                setImageDrawable(gifDrawable);
                break;
            case MODE_REFRESH:
                setImageDrawable(refreshDrawable);
                break;
        }
    }
}
