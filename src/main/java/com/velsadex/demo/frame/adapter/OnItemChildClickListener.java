package com.velsadex.demo.frame.adapter;

import android.view.View;

/**
 * Receives a click on a view inside a row together with the row's adapter position.
 */
public interface OnItemChildClickListener {
  /**
   * view is the clicked child, not the row.
   */
  void onItemChildClick(View view, int position);
}
