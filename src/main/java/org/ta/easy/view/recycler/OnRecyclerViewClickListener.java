/*
 * Lets a row's owner react to a tap, given the row's view and adapter position.
 */
package org.ta.easy.view.recycler;

import android.view.View;

public interface OnRecyclerViewClickListener {

  void onClick(View view, int position);
}
