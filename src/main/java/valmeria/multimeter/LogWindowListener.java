/*
 * Hides the log window when the user closes it instead of disposing it, so the LogDialog and its
 * list are kept rather than released.
 */
package valmeria.multimeter;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//////////////////////////////////////////////////////////////////////////
////LogWindowListener

final class LogWindowListener extends WindowAdapter {

  /* ===========================================
   * Private variable
   * =========================================== */
  
  private LogDialog dialog;
  
  /* ===========================================
   * Private constructor
   * =========================================== */
  
  LogWindowListener(LogDialog dialog) {
    this.dialog = dialog;
  }

  /* ===========================================
   * Public interface
   * =========================================== */
  
  /** Respond to the user trying to close a window.
   */
  @Override
  public final void windowClosing(WindowEvent event) {

    Object object = event.getSource();

    // Only close requests from the dialog this listener was built for are handled; events from
    // other windows are ignored.
    if (object == dialog) {
      dialog.hideWindow();
    }
  }

} // LogWindowListener
