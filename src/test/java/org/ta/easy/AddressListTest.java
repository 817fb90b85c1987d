/*
 * Launches MainActivity under Robolectric against a known three-road order and checks the list it
 * shows. The checks cover one row per road, icons marking start, middle points and finish, the row
 * layout chosen by the flag, dismissing and adding rows, and taps reaching the adapter's
 * listeners. Helpers find the RecyclerView, run pending layout and read each row's text and icon
 * resource.
 */
package org.ta.easy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.ta.easy.instances.AddressPush;
import org.ta.easy.instances.Order;
import org.ta.easy.instances.TaxiService;
import org.ta.easy.view.recycler.RecyclerAddressListAdapter;

/** MainActivity showing the order's roads through RecyclerAddressListAdapter. */
@RunWith(RobolectricTestRunner.class)
public class AddressListTest {

    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        // Order and TaxiService are shared singletons, so every test resets the flag and refills
        // the roads to start from the same three addresses.
        TaxiService.getInstance().set_isNewOrderActivity(false);
        List<AddressPush> roads = Order.getInstance().getRoads();
        roads.clear();
        roads.add(new AddressPush("Lenina", "1"));
        roads.add(new AddressPush("Mira", "2"));
        roads.add(new AddressPush("Gogolya", "3"));
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity sets the RecyclerView itself as its content view, so it is the first child
        // of android.R.id.content.
        list = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content))
                .getChildAt(0);
        layOut();
    }

    private void layOut() {
        // Running the main looper's pending work lays out the rows. Without it,
        // findViewHolderForAdapterPosition finds no holder and row fails with a null pointer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerAddressListAdapter adapter() {
        return (RecyclerAddressListAdapter) list.getAdapter();
    }

    private View row(int position) {
        // This is null for a position that has not been laid out, so callers lay out first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position) {
        return ((TextView) row(position).findViewById(R.id.address)).getText().toString();
    }

    private List<Integer> icons() {
        List<Integer> icons = new ArrayList<>();
        for (int i = 0; i < adapter().getItemCount(); i++) {
            ImageView icon = row(i).findViewById(R.id.icon);
            // getCreatedFromResId gives the drawable resource the ImageView was set from, which
            // the assertions compare with R.drawable ids.
            icons.add(shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        return icons;
    }

    @Test
    public void startShowsOneRowPerRoad() {
        // The fourth road is added before start, so the activity reads all four. The expected
        // icons are start, two middle points, then finish.
        Order.getInstance().getRoads().add(new AddressPush("Pushkina", "4"));
        start();
        assertEquals(4, list.getChildCount());
        assertEquals(List.of(R.drawable.ic_start_vector, R.drawable.ic_point3,
                R.drawable.ic_point3, R.drawable.ic_finish_vector), icons());
        assertEquals("Lenina, 1", text(0));
        assertEquals("Pushkina, 4", text(3));
    }

    @Test
    public void theFlagChoosesTheRowLayout() {
        start();
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) row(0)).getOrientation());

        // The flag is set before a fresh activity is built, because the first activity's rows were
        // already laid out with the flag false.
        TaxiService.getInstance().set_isNewOrderActivity(true);
        start();
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) row(0)).getOrientation());
    }

    @Test
    public void dismissKeepsTheMinimumAndTheIconsFollow() {
        start();
        RecyclerAddressListAdapter adapter = adapter();
        // NO_POSITION and position 3, one past the last of three rows, both leave the count at 3.
        adapter.onItemDismiss(RecyclerView.NO_POSITION, 1);
        adapter.onItemDismiss(3, 1);
        assertEquals(3, adapter.getItemCount());

        // Removing the last road leaves two rows: Lenina keeps the start icon and Mira moves to
        // the finish icon.
        adapter.onItemDismiss(2, 1);
        layOut();
        assertEquals(List.of(R.drawable.ic_start_vector, R.drawable.ic_finish_vector), icons());
        assertEquals("Mira, 2", text(1));

        // With two rows left, this call removes nothing, so two is the smallest count the adapter
        // keeps.
        adapter.onItemDismiss(0, 2);
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void anAddedAddressBecomesTheFinishRow() {
        start();
        AddressPush added = new AddressPush("Pushkina", "4");
        Order.getInstance().getRoads().add(added);
        // The road is added both to the order and to the adapter. Afterwards the former last row
        // shows a middle point and the new row shows the finish.
        adapter().addItem(added);
        layOut();
        assertEquals(List.of(R.drawable.ic_start_vector, R.drawable.ic_point3,
                R.drawable.ic_point3, R.drawable.ic_finish_vector), icons());
        assertEquals("Pushkina, 4", text(3));
    }

    @Test
    public void clickAndLongPressReachTheListenersWithThePosition() {
        start();
        // One-element arrays let the lambdas record a position, since a captured local must be
        // effectively final.
        int[] clicked = {-1};
        int[] pressed = {-1};
        // MainActivity sets no listeners, so this test attaches its own adapter with both
        // listeners to the same list and lays it out again.
        RecyclerAddressListAdapter adapter = new RecyclerAddressListAdapter(activity);
        adapter.setOnRecyclerViewClickListener((view, position) -> clicked[0] = position);
        adapter.setOnRecyclerViewMenuListener((view, position) -> pressed[0] = position);
        adapter.setDataChanged(Order.getInstance().getRoads());
        list.setLayoutManager(adapter.getLayoutManager());
        list.setAdapter(adapter);
        layOut();

        row(1).performClick();
        row(2).performLongClick();
        assertEquals(1, clicked[0]);
        assertEquals(2, pressed[0]);
    }
}
