/*
 * Reacts to text changes in the main window's interval field by calling Jmm.textToSlider.
 */
package valmeria.multimeter;

import java.awt.event.TextEvent;
import java.awt.event.TextListener;

final class TextChangeListener implements TextListener {

    /* ===========================================
   * Variable
   * =========================================== */

  private Jmm app;
  
  /* ===========================================
   * Private constructor
   * =========================================== */
  
  TextChangeListener(Jmm app) {
    this.app = app;
  }

  /* ===========================================
   * Public interface
   * =========================================== */
  
  public final void textValueChanged(TextEvent event) {

    Object object = event.getSource();

    // Only the intervalField source is handled, and text events from other components are ignored.
    // The event fires on each edit, so a partly typed value also reaches textToSlider.
    if (object == app.intervalField) {
      app.textToSlider();
    }
  }

} // TextChangeListener
