/*
 * Builds the modal About dialog. The private constructor lays out nine components in a single
 * column and reads the application's Properties. The public constructors chain to it, then set the
 * text area's text and, in one case, its color. The check box shows the stored hideStartupAbout
 * value, and each click writes it back through saveSettings, which also asks the application to
 * save. The update button closes the dialog and starts an UpdateChecker for the same application,
 * and closing the window disposes the dialog through closeDialog.
 */
package valmeria.multimeter;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.net.URL;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

public final class AboutDialog extends JDialog {
  
  /* ===========================================
   * Private variables
   * =========================================== */

  private Jmm app;
  /**
   * Obtained from app.getProperties(); saveSettings writes the check box state into it before
   * calling app.saveSettings().
   */
  private Properties settings;
  private JButton checkUpdatesButton = new JButton("Check for updates ...");
  private JCheckBox hideAboutBox = new JCheckBox("Hide About Box at startup");
    
  private JLabel iconLabel      = new JLabel("", SwingConstants.CENTER);
  private JLabel titleLabel     = new JLabel("Java Multi Meter", SwingConstants.CENTER);
  private JLabel versionLabel   = new JLabel("", SwingConstants.CENTER);
  private JLabel dateLabel   = new JLabel("", SwingConstants.CENTER);
  private JLabel copyrightLabel = new JLabel("Copyright (c) 1998-2013 Example Labs", SwingConstants.CENTER);
  private JLabel rightsLabel    = new JLabel("All rights reserved.", SwingConstants.CENTER);
  private JTextArea textArea    = new JTextArea(5, 25);
  
  /* ===========================================
   * Private constructor
   * =========================================== */
  
  private AboutDialog(Jmm app) {

    this.app = app;
    
    settings = app.getProperties();
    versionLabel.setText("Version 2.2.0 (59:61M)");
    dateLabel.setText("Fri, 4-January-2013");

    // Any exception in the setup below is printed and every later step is skipped, so the dialog
    // can be left only partly built.
    try {
      URL     imageURL;
      ImageIcon   imageIcon;
      
      // Once shown, the modal dialog blocks input to the application's other windows until it is
      // disposed.
      this.setModal(true);
      Container contentPane = this.getContentPane();

      // No resize
      this.setResizable(false);
      this.setTitle("About");

      // Load and display the About icon.
      imageURL = this.getClass().getClassLoader().getResource("Jmm.png");
      imageIcon = new ImageIcon(imageURL);
      iconLabel.setIcon(imageIcon);

      // Fonts.
      titleLabel.setFont    (new Font("Dialog", Font.BOLD , 20));
      versionLabel.setFont  (new Font("Dialog", Font.BOLD , 12));
      copyrightLabel.setFont(new Font("Dialog", Font.BOLD , 12));
      dateLabel.setFont(new Font("Dialog", Font.BOLD , 12));
      rightsLabel.setFont   (new Font("Dialog", Font.BOLD , 12));
      textArea.setFont      (new Font("Dialog", Font.PLAIN, 12));

      // TextArea.
      textArea.setEditable(false);
      textArea.setLineWrap(true);
      textArea.setWrapStyleWord(true);
      // A disabled text area draws its text in the disabled color, so the user sees this black, or
      // the color passed to the three-argument constructor. The background is matched to the
      // dialog so the area reads as a label.
      textArea.setDisabledTextColor(Color.black);
      textArea.setBackground(this.getBackground());
      textArea.setEnabled(false);
  
      // Add components to the display.
      contentPane.add(iconLabel);
      contentPane.add(titleLabel);
      contentPane.add(versionLabel);
      contentPane.add(dateLabel);
      contentPane.add(textArea);

      // Check for updates
      checkUpdatesButton.addActionListener(new CheckUpdatesListener(this));
      
      // Hide at startup 
      hideAboutBox.addActionListener(new HideAboutListener(this));
      String b=settings.getProperty("hideStartupAbout");
      // Only a stored value of exactly "false" leaves the box clear; any other text selects it.
      if (b.compareTo("false") == 0) hideAboutBox.setSelected(false);
      else hideAboutBox.setSelected(true);
      
      contentPane.add(checkUpdatesButton, null);
      contentPane.add(hideAboutBox);
      contentPane.add(copyrightLabel);
      contentPane.add(rightsLabel);
      
      //Lay out the panel.
      contentPane.setLayout(new SpringLayout());
      // Nine components are added above, so the 9 rows and 1 column passed here must change
      // whenever a component is added or removed.
      UpdateChecker.makeCompactGrid(contentPane, 9, 1, 25, 10, 25, 10);

      // Add window listener
      this.addWindowListener(new AboutWindowListener(this));
  
      // Form.
      this.pack();
      
      // Move this window to the center of the screen
      this.setLocationRelativeTo(this.getRootPane());

    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /* ===========================================
   * Final methods for window events
   * =========================================== */

  // Close the dialog box and dispose
  final void closeDialog() {
    // AboutWindowListener calls this when the user closes the window; disposing releases the
    // dialog's native resources.
    dispose();
  }
 
  /* ===========================================
   * Public constructors and methods
   * =========================================== */

  public AboutDialog(Jmm app, String text) {
    this(app);
    // The private setup, including pack, has already run, so the text is set after the dialog was
    // sized.
    textArea.setText(text);
  }
  
  public AboutDialog(Jmm app, String text, Color color) {
    this(app);
    textArea.setText(text);
    // This replaces the black set in the private constructor, because the disabled area draws its
    // text in this color.
    textArea.setDisabledTextColor(color);
  }

  // Save settings
  final void saveSettings() {
    // The value is stored as "true" or "false", the same text the constructor reads back.
    settings.put("hideStartupAbout", String.valueOf(hideAboutBox.isSelected()));
    app.saveSettings();
  }
  
  // Check for updates
  final void checkForUpdates() {
    // Close the AboutDialog box
    dispose();
    
    // Start the UpdateChecker
    new UpdateChecker(app);
 
  }
  
} // AboutDialog
