/*
 * Keeps one shared order, made when the class loads. getRoads hands out the live list itself, so
 * callers that add to it or clear it change the order.
 */
package org.ta.easy.instances;

import java.util.ArrayList;
import java.util.List;

/**
 * The current order: its roads, from the start address to the finish.
 */
public class Order {

  private static final Order INSTANCE = new Order();
  private final List<AddressPush> mRoads = new ArrayList<>();

  private Order() {
  }

  public static Order getInstance() {
    return INSTANCE;
  }

  public List<AddressPush> getRoads() {
    return mRoads;
  }

  /**
   * ArrayList.get throws IndexOutOfBoundsException for an index outside 0 to size minus 1.
   */
  public AddressPush getRoad(int index) {
    return mRoads.get(index);
  }
}
