/*
 * Shows the route's addresses in a vertical RecyclerView and marks the first as start and the last
 * as finish. The caller fills the list with setDataChanged, attaches getLayoutManager and the
 * listeners, then removes or appends items. Binding copies each item's house from the shared Order
 * road at the same index, so this list and the order's roads must stay aligned.
 */
package org.ta.easy.view.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.ta.easy.R;
import org.ta.easy.instances.AddressPush;
import org.ta.easy.instances.Order;
import org.ta.easy.instances.TaxiService;

public class RecyclerAddressListAdapter extends RecyclerView.Adapter<ViewAddressItemHolder> {

  private static final int POINT_BEGIN = R.drawable.ic_start_vector;
  private static final int POINT_END = R.drawable.ic_finish_vector;
  /**
   * Null until setDataChanged runs. getItemCount treats null as empty, but addItem, onItemDismiss
   * and getData need it set.
   */
  private List<AddressPush> mItems;
  private final LayoutInflater mInflater;
  private final LinearLayoutManager mLinearLayoutManager;
  private OnRecyclerViewClickListener mListener;
  private OnRecyclerViewMenuListener mMenuListener;

  public RecyclerAddressListAdapter(Context context) {
    mInflater = LayoutInflater.from(context);
    mLinearLayoutManager = new LinearLayoutManager(context);
    mLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
  }

  public LinearLayoutManager getLayoutManager() {
    return mLinearLayoutManager;
  }

  public void setOnRecyclerViewClickListener(OnRecyclerViewClickListener listener) {
    mListener = listener;
  }

  public void setOnRecyclerViewMenuListener(OnRecyclerViewMenuListener listener) {
    mMenuListener = listener;
  }

  public void setDataChanged(List<AddressPush> items) {
    mItems = new ArrayList<>(items);
    notifyDataSetChanged();
  }

  public List<AddressPush> getData() {
    return mItems;
  }

  /**
   * Removal needs the list to be larger than min, so it never drops below min: with min 2, three
   * items become two, but two items stay unchanged.
   */
  public void onItemDismiss(int pos, int min) {
    if (pos != RecyclerView.NO_POSITION &&
        pos < mItems.size() &&
        mItems.size() > min) {
      mItems.remove(pos);

      // After a middle removal, rebinding the later rows refreshes their icons for their new
      // positions. Removing the last row redraws all rows, so the new last row gets the finish
      // icon.
      if (pos < mItems.size()) {
        notifyItemRemoved(pos);
        notifyItemRangeChanged(pos, getItemCount());
      } else if (pos == mItems.size()) {
        notifyDataSetChanged();
      }
    }
  }

  public void addItem(AddressPush add) {
    mItems.add(add);
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return (mItems != null) ? mItems.size() : 0;
  }

  private AddressPush getItem(int position) {
    return (getItemCount() > 0) ? mItems.get(position) : null;
  }

  @Override
  public ViewAddressItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    final View view;

    if (TaxiService.getInstance().get_isNewOrderActivity()) {
      view = mInflater.inflate(R.layout.item_address_list2, parent, false);
    } else {
      view = mInflater.inflate(R.layout.item_address_list, parent, false);
    }

    return new ViewAddressItemHolder(view, mListener, mMenuListener);
  }

  @Override
  public void onBindViewHolder(ViewAddressItemHolder holder, int position) {

    if (holder != null) {
      int pos = position % getItemCount();

      // Overwrites the item's house with the Order road at the same index, so the Order must hold
      // at least as many roads as this list.
      getItem(pos).setHouse(Order.getInstance().getRoad(pos).getHouse());

      // With three items, row 0 gets the start icon, row 1 the middle point and row 2 the finish
      // icon, while a single item gets the start icon.
      if (pos == 0) {
        holder.setRecentView(getItem(pos), POINT_BEGIN);
      } else if (pos == getItemCount() - 1) {
        holder.setRecentView(getItem(pos), POINT_END);
      } else {
        holder.setRecentView(getItem(pos), R.drawable.ic_point3);
      }
    }
  }

  @Override
  public void onViewRecycled(ViewAddressItemHolder holder) {
    super.onViewRecycled(holder);
  }
}
