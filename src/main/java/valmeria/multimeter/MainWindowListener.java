package valmeria.multimeter;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the main window quits the application instead of only hiding it.
 */
final class MainWindowListener extends WindowAdapter {

  /* ===========================================
   * Variable
   * =========================================== */

  private Jmm app;
  
  /* ===========================================
   * Private constructor
   * =========================================== */

  MainWindowListener(Jmm app) {
    this.app = app;
  }

  /* ===========================================
   * Public interface
   * =========================================== */

  /** Respond to the user trying to close a window.
  */
  @Override
  public final void windowClosing(WindowEvent event) {

    Object object = event.getSource();

    // main frame
    if (object == app) {
      // Only a closing event from the main frame reaches quit.
      app.quit();
    }
  }

} // MainWindowListener
