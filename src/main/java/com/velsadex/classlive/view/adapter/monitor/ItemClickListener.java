/*
 * Local name for the frame's OnItemClickListener; adds no members.
 */
package com.velsadex.classlive.view.adapter.monitor;

import com.velsadex.demo.frame.adapter.OnItemClickListener;

public interface ItemClickListener extends OnItemClickListener {
}
