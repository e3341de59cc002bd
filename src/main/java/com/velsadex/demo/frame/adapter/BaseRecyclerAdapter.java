/*
 * RecyclerView calls onCreateViewHolder, which inflates the subclass's row layout for the view
 * type and passes the row to createViewHolder; onBindViewHolder forwards each position to
 * bindItem. The row count is read from the data list on every call.
 */
package com.velsadex.demo.frame.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * An adapter over a list: subclasses give the row layout, make the holder from the inflated row
 * and bind it. The click listeners are for the subclasses' holders to call.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Kept by reference, so changes to the caller's list count once a notify method is called; a
   * null list fails in getItemCount.
   */
  protected List<T> data;
  protected OnItemClickListener itemClickListener;
  protected OnItemChildClickListener itemChildClickListener;

  public BaseRecyclerAdapter(List<T> data) {
    this.data = data;
  }

  protected abstract int getItemLayoutId(int viewType);

  protected abstract RecyclerView.ViewHolder createViewHolder(View itemView, int viewType);

  public abstract void bindItem(RecyclerView.ViewHolder holder, int position);

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot false: RecyclerView adds the row itself, while the parent still supplies the
    // layout params for the row's root.
    View itemView = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false);
    return createViewHolder(itemView, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItem(holder, position);
  }

  @Override
  public int getItemCount() {
    return data.size();
  }

  /**
   * Only stored here; nothing fires it unless a subclass's holder calls it.
   */
  public void setItemClickListener(OnItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  public void setItemChildClickListener(OnItemChildClickListener itemChildClickListener) {
    this.itemChildClickListener = itemChildClickListener;
  }
}
