/*
 * Gets the pressed row's view and adapter position, the same arguments a click passes.
 */
package org.ta.easy.view.recycler;

import android.view.View;

/**
 * Called on a long press on a row, to open that row's menu.
 */
public interface OnRecyclerViewMenuListener {

  void onMenu(View view, int position);
}
