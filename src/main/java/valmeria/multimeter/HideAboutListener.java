/*
 * Saves the About dialog's hide-at-startup choice each time its check box fires an action.
 */
package valmeria.multimeter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HideAboutListener implements ActionListener {

    /* ===========================================
   * Private variables
   * =========================================== */
  
  private AboutDialog dialog;

  /* ===========================================
   * Private constructor
   * =========================================== */
  
  HideAboutListener(AboutDialog dialog) {
    this.dialog = dialog;
  }

  /* ===========================================
   * Public interface
   * =========================================== */
  
  public final void actionPerformed(ActionEvent event) {

    // saveSettings writes the box's current state into the shared settings and asks the
    // application to save them, so every toggle is written at once.
    dialog.saveSettings();
 
  }

} // HideAboutListener
