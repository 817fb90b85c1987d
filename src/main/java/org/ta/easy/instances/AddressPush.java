/*
 * Holds one address of an order. The street is fixed when the object is made, and setHouse can
 * change the house later.
 */
package org.ta.easy.instances;

/**
 * One address of the order: a street and a house.
 */
public class AddressPush {

  private final String mStreet;
  private String mHouse;

  public AddressPush(String street, String house) {
    mStreet = street;
    mHouse = house;
  }

  public String getStreet() {
    return mStreet;
  }

  public String getHouse() {
    return mHouse;
  }

  public void setHouse(String house) {
    mHouse = house;
  }
}
