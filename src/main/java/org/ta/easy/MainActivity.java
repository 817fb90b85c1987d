/*
 * Builds the launcher screen in code. A RecyclerView takes the address adapter's own layout
 * manager, is filled from the shared order's roads and becomes the whole content view, with no
 * layout file.
 */
package org.ta.easy;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import org.ta.easy.instances.Order;
import org.ta.easy.view.recycler.RecyclerAddressListAdapter;

/**
 * The launcher: shows the current order's addresses.
 */
public class MainActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    RecyclerAddressListAdapter adapter = new RecyclerAddressListAdapter(this);
    RecyclerView list = new RecyclerView(this);
    list.setLayoutManager(adapter.getLayoutManager());
    list.setAdapter(adapter);
    // The adapter reads the shared list here. Nothing refreshes the screen when that list changes
    // later.
    adapter.setDataChanged(Order.getInstance().getRoads());
    setContentView(list);
  }
}
