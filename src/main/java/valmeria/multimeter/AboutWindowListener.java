package valmeria.multimeter;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Disposes the About dialog when the user closes its window.
 */
final class AboutWindowListener extends WindowAdapter {

  /* ===========================================
   * Private variables
   * =========================================== */
  
  private AboutDialog dialog;

  /* ===========================================
   * Private constructor
   * =========================================== */

  AboutWindowListener(AboutDialog dialog) {
    this.dialog = dialog;
  }

  /* ===========================================
   * Public interface
   * =========================================== */

  /** Respond to the user trying to close a window.
  */
  @Override
  public final void windowClosing(WindowEvent event) {

    // Only a closing event from this same dialog is acted on. Events from other windows are
    // ignored.
    Object object = event.getSource();

    // About view
    if (object == dialog) {
      dialog.closeDialog();
    }
  }

} // AboutWindowListener
