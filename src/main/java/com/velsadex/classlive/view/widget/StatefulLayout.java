/*
 * Overlays an empty, error or loading view on top of content and tracks which one is current in an
 * int state. Each state view is inflated detached and is added as a child only by its show method,
 * which first removes the other two, so at most one state view is attached at a time. showContent
 * removes them all and hides the layout itself. Subclasses supply their own views by overriding
 * initLayouts, which every constructor calls.
 */
package com.velsadex.classlive.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velsadex.classlive.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Provides various states (loading, empty or error) on top of content layout for a view.
 * <p/>
 */
public class StatefulLayout extends FrameLayout {

    protected View loadingView;
    protected View emptyView;
    protected View errorView;

    /**
     * Starts as CONTENT, so a first showContent call returns at once without hiding the layout.
     */
    private int state = CONTENT;

    public StatefulLayout(Context context) {
        super(context);
        initLayouts(context);
    }

    public StatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayouts(context);
    }

    public StatefulLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayouts(context);
    }

    public StatefulLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayouts(context);
    }

    /**
     * Find widget on children view by id
     * @param id view id
     * @param state state {@link #EMPTY}, {@link #LOADING} and {@link #ERROR}
     * @return view
     * */
    public View findViewInState(@IdRes int id, int state){
        // Returns null for CONTENT, an unknown state or an unset view; otherwise it searches only
        // inside that state's view, whether or not it is attached.
        View parent = null;
        switch (state){
            case EMPTY:
                if (emptyView != null) parent = emptyView;
                break;
            case LOADING:
                if (loadingView != null) parent = loadingView;
                break;
            case ERROR:
                if (errorView != null) parent = errorView;
                break;
        }
        return parent == null ? null : parent.findViewById(id);
    }

    public View inflateEmptyView(Context context, @LayoutRes int res) {
        // The old view is removed so it does not stay on screen after being replaced. The new one
        // gets this layout's params but is not attached, and state is left unchanged, so while
        // EMPTY is current the new view appears only after leaving and re-entering EMPTY.
        if (emptyView != null) removeView(emptyView);
        emptyView = LayoutInflater.from(context).inflate(res, this, false);
        return emptyView;
    }

    public View inflateErrorView(Context context, @LayoutRes int res) {
        // Follows the same replacement rules as inflateEmptyView.
        if (errorView != null) removeView(errorView);
        errorView = LayoutInflater.from(context).inflate(res, this, false);
        return errorView;
    }

    public View inflateLoadingView(Context context, @LayoutRes int res) {
        // Follows the same replacement rules as inflateEmptyView.
        if (loadingView != null) removeView(loadingView);
        loadingView = LayoutInflater.from(context).inflate(res, this, false);
        return loadingView;
    }

    /**
     * Runs before any subclass fields are set; overrides that do not call super skip the white
     * background and the clipping change below.
     */
    protected void initLayouts(Context context){
        inflateEmptyView(context, R.layout.layout_empty_default);
        inflateErrorView(context, R.layout.layout_error_default);
        inflateLoadingView(context, R.layout.layout_loading_default);

        setBackgroundColor(Color.WHITE);
        setClipChildren(false);
        state = CONTENT;
    }

    /**
     * Shows layout defined by {@link #emptyView}.
     * If not defined, no layout is shown.
     */
    public void showEmpty(){
        showEmpty(-1, null);
    }

    public void showEmpty(@IdRes int textViewId, String str){
        // The early return means text passed while already EMPTY is not applied.
        if (state == EMPTY) return;
        setVisibility(VISIBLE);
        if (errorView != null) removeView(errorView);
        if (loadingView != null) removeView(loadingView);
        if (emptyView != null) {
            // Removed before addView because adding a view that already has a parent throws.
            removeView(emptyView);
            // Text is set only when the id is not -1 and the string is non-empty; the no-argument
            // overload passes -1 and null to skip it.
            if (textViewId != -1 && !TextUtils.isEmpty(str)){
                TextView textView = emptyView.findViewById(textViewId);
                textView.setText(str);
            }
            emptyView.setVisibility(VISIBLE);
            addView(emptyView);
        }
        state = EMPTY;
    }

    /**
     * Shows layout defined by {@link #errorView}.
     * If not defined, no layout is shown.
     */
    public void showError(){
        showError(-1, null);
    }

    /**
     * Shows layout defined by {@link #errorView}.
     * If not defined, no layout is shown.
     */
    public void showError(@IdRes int textViewId, String str){
        // Same early return, remove-then-add order and text rule as showEmpty, applied to the
        // error view.
        if (state == ERROR) return;
        setVisibility(VISIBLE);
        if (emptyView != null) removeView(emptyView);
        if (loadingView != null) removeView(loadingView);
        if (errorView != null) {
            removeView(errorView);
            if (textViewId != -1 && !TextUtils.isEmpty(str)){
                TextView textView = errorView.findViewById(textViewId);
                textView.setText(str);
            }
            errorView.setVisibility(VISIBLE);
            addView(errorView);
        }
        state = ERROR;
    }

    public void showLoading() {
        // Same early return and remove-then-add order as showEmpty, without any text.
        if (state == LOADING) return;
        setVisibility(VISIBLE);
        if (errorView != null) removeView(errorView);
        if (emptyView != null) removeView(emptyView);
        if (loadingView != null) {
            removeView(loadingView);
            loadingView.setVisibility(VISIBLE);
            addView(loadingView);
        }
        state = LOADING;
    }

    public void showContent() {
        if (state == CONTENT) return;
        removeView(errorView);
        removeView(emptyView);
        removeView(loadingView);
        // Hides the whole layout rather than showing a content child, so whatever lies behind it
        // becomes visible.
        setVisibility(GONE);
        state = CONTENT;
    }

    public void stopLoadingGif(){
        // Acts only when the loading view itself is a GifImageView holding a GifDrawable; a GIF
        // nested inside an inflated layout is left alone.
        if (loadingView != null && loadingView instanceof GifImageView){
            Drawable drawable = ((GifImageView) loadingView).getDrawable();
            if (drawable != null && drawable instanceof GifDrawable){
                ((GifDrawable) drawable).recycle();
            }
        }
    }

    /**
     * Frees the loading GIF and shows the content, for when the owner is torn down.
     */
    public void reset() {
        stopLoadingGif();
        showContent();
    }

    public int getCurrentState(){
        return state;
    }

    public int getDefaultReloadId(){
        return R.id.btn_reload;
    }

    public void setOnDefaultReloadClick(OnClickListener onReloadClicked){
        // The lookup uses the current error view, so the listener must be set again after
        // inflateErrorView replaces that view.
        if (errorView != null){
            View reloadView = findViewInState(getDefaultReloadId(), ERROR);
            if (reloadView != null){
                reloadView.setOnClickListener(onReloadClicked);
            }
        }
    }

    /**
     * Values stored in state; findViewInState handles only the first three.
     */
    public final static int EMPTY = 1, LOADING = 2, ERROR = 3, CONTENT = 4;
}
