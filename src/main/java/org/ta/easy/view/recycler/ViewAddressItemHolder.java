/*
 * Finds one address row's icon and text views once, at construction. It forwards a tap or long
 * press anywhere on the row to the listeners, with the row's adapter position. setRecentView fills
 * the row with an address and an icon resource.
 */
package org.ta.easy.view.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.ta.easy.R;
import org.ta.easy.instances.AddressPush;

/**
 * One row of the address list: the point's icon and its street and house.
 */
public class ViewAddressItemHolder extends RecyclerView.ViewHolder {

  private final ImageView mIcon;
  private final TextView mAddress;

  public ViewAddressItemHolder(View itemView, final OnRecyclerViewClickListener listener,
      final OnRecyclerViewMenuListener menuListener) {
    super(itemView);
    mIcon = itemView.findViewById(R.id.icon);
    mAddress = itemView.findViewById(R.id.address);

    itemView.setOnClickListener(view -> {
      if (listener != null) {
        // The position is read at tap time, not at binding, so it follows rows moved or removed
        // since. It may be RecyclerView.NO_POSITION, which is passed on unchanged.
        listener.onClick(view, getAdapterPosition());
      }
    });
    itemView.setOnLongClickListener(view -> {
      if (menuListener == null) {
        // Returning false leaves the long press unconsumed when no menu listener is set. The true
        // below consumes it.
        return false;
      }
      menuListener.onMenu(view, getAdapterPosition());
      return true;
    });
  }

  public void setRecentView(AddressPush address, int drawableRes) {
    // Shows text such as "Lenina, 1". A null house is shown as the text "null" by string
    // concatenation.
    mAddress.setText(address.getStreet() + ", " + address.getHouse());
    mIcon.setImageResource(drawableRes);
  }
}
