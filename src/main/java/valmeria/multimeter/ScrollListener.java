/*
 * Reacts to value changes of the main window's interval scroll bar by calling Jmm.sliderToText.
 */
package valmeria.multimeter;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

final class ScrollListener implements AdjustmentListener {

  /* ===========================================
   * Variable
   * =========================================== */

  private Jmm app;
  
  /* ===========================================
   * Private constructor
   * =========================================== */
  
  ScrollListener(Jmm app) {
    this.app = app;
  }

  /* ===========================================
   * Public interface
   * =========================================== */
  
  public final void adjustmentValueChanged(AdjustmentEvent event) {
    
    Object object = event.getSource();

    // Only the scroll bar held in the intervalBar field is handled; adjustments from any other
    // source are ignored.
    if (object == app.intervalBar) {
      app.sliderToText();
    }
  }

} // ScrollListener
