/*
 * A modal dialog that lets the user enter a name and a registration code, prefilled from the Jmm
 * parent. RegisterActionListener routes OK to saveRegistration, which passes both values to the
 * application and asks it to save before disposing. Cancel goes to cancelRegistration, which only
 * disposes.
 */
package valmeria.multimeter;

import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public final class RegisterDialog extends JDialog {
  
  /* ===========================================
   * Private variables
   * =========================================== */

  private Jmm app;
  private JLabel nameLabel;
  private JLabel codeLabel;
  private JTextField nameField;
  private JTextField codeField;
  /**
   * These buttons are package-visible so that RegisterActionListener can compare event sources
   * against them.
   */
  JButton okButton;
  JButton cancelButton;
    
  /* ===========================================
   * Public constructor
   * =========================================== */
  
  public RegisterDialog(Frame parent,boolean modal) {
    super(parent,true);
    JFrame.setDefaultLookAndFeelDecorated(true);
   
    Container contentPane = this.getContentPane();

    this.setResizable(false);
    // Closing from the title bar disposes the dialog without saving, the same as Cancel.
    this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    this.setTitle("Register");
    
    nameLabel = new JLabel("Name:");    
    contentPane.add(nameLabel);
    nameField = new JTextField(10);
    contentPane.add(nameField);
    
    codeLabel = new JLabel("Registration code:");    
    contentPane.add(codeLabel);
    codeField = new JTextField(10);
    contentPane.add(codeField);
    
    cancelButton = new JButton(" Cancel ");
    cancelButton.setFont(new Font("Dialog", Font.BOLD, 12));
    contentPane.add(cancelButton);

    okButton = new JButton(" OK ");
    okButton.setFont(new Font("Dialog", Font.BOLD, 12));
    contentPane.add(okButton);


    //Lay out the panel.
    contentPane.setLayout(new SpringLayout());
    // Six components are added above in label-field pairs, so the 3 rows and 2 columns passed here
    // must change with them.
    UpdateChecker.makeCompactGrid(contentPane, 3, 2, 6, 6, 6, 6);

    pack();
    RegisterActionListener listener = new RegisterActionListener(this);
    okButton.addActionListener(listener);
    cancelButton.addActionListener(listener);

    // The parent must be the Jmm application; any other Frame makes this cast throw.
    app = (Jmm) parent;
    String value = app.getUser();
    nameField.setText(value);
    value = app.getRegCode();
    codeField.setText(value);
  }

  /* ===========================================
   * Final public methods
   * =========================================== */
  
  // Save the settings
  final void saveRegistration() {
    app.setUser(nameField.getText());
    app.applyRegCode(codeField.getText());
    // This runs after the user and code are applied, so the saved settings include both.
    app.saveSettings();
    dispose();
  }
  
  // Don't save
  final void cancelRegistration() {
    dispose();
  }
  
} // RegisterDialog
