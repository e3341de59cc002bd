package com.velsadex.demo.frame.adapter;

import android.view.View;

/**
 * Receives a click on a row together with its adapter position.
 */
public interface OnItemClickListener {
  /**
   * position is the adapter position at the time of the click.
   */
  void onItemClick(View view, int position);
}
