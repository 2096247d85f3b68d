/*
 * Handles both buttons of the registration dialog: OK saves the name and code and closes the
 * dialog, and Cancel closes it without saving.
 */
package valmeria.multimeter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RegisterActionListener implements ActionListener {

    /* ===========================================
   * Private variables
   * =========================================== */
  
  private RegisterDialog dialog;

  /* ===========================================
   * Private constructor
   * =========================================== */
  
  RegisterActionListener(RegisterDialog dialog) {
    this.dialog = dialog;
  }

  /* ===========================================
   * Public interface
   * =========================================== */
  
  public final void actionPerformed(ActionEvent event) {

    Object object = event.getSource();

    // The source is compared by identity with the dialog's package-visible button fields; a source
    // that matches neither button does nothing.
    if (object == dialog.okButton) {
      dialog.saveRegistration();
    }
        
    if (object == dialog.cancelButton) {
      dialog.cancelRegistration();
    }
 
  }

} // RegisterActionListener
