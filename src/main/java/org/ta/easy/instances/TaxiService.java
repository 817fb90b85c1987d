/*
 * Keeps one shared instance with a flag for which order screen is in use. The flag starts false
 * and keeps the last value set, since no code here resets it.
 */
package org.ta.easy.instances;

/**
 * The app's state that screens share, such as which order screen is in use.
 */
public class TaxiService {

  private static final TaxiService INSTANCE = new TaxiService();
  private boolean mIsNewOrderActivity;

  private TaxiService() {
  }

  public static TaxiService getInstance() {
    return INSTANCE;
  }

  public boolean get_isNewOrderActivity() {
    return mIsNewOrderActivity;
  }

  public void set_isNewOrderActivity(boolean isNewOrderActivity) {
    mIsNewOrderActivity = isNewOrderActivity;
  }
}
