package com.velsadex.classlive.view.adapter.monitor;

import android.view.View;

/**
 * Receives a click on a row or tab together with its adapter position.
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);
}
