/*
 * Forwards a click on the About dialog's update button to AboutDialog.checkForUpdates, which
 * closes the dialog and starts an update check.
 */
package valmeria.multimeter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CheckUpdatesListener implements ActionListener {

    /* ===========================================
   * Private variables
   * =========================================== */
  
  private AboutDialog dialog;

  /* ===========================================
   * Private constructor
   * =========================================== */
  
  CheckUpdatesListener(AboutDialog dialog) {
    // The dialog is fixed at construction, so one listener serves one dialog.
    this.dialog = dialog;
  }

  /* ===========================================
   * Public interface
   * =========================================== */
  
  public final void actionPerformed(ActionEvent event) {

    // Check for updates
    dialog.checkForUpdates();
 
  }

} // CheckUpdatesListener
