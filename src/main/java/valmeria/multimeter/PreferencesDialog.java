/*
 * Builds a modal form preloaded from the shared settings and the alarm values passed in, laid out
 * as an eleven-row, two-column grid. Picking a meter type fills the four serial boxes from the
 * registry's model of that name. OK copies the form into the settings, has the app save them,
 * reapply the port and take the alarm limits, then closes; Cancel only closes. Tests in the
 * package drive the package-level fields directly.
 */
package valmeria.multimeter;

import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

/**
 * Modal dialog for the meter type, the serial port and its parameters, demo mode and the alarm
 * limits. OK writes them to the settings and applies them, and Cancel discards them.
 */
public final class PreferencesDialog extends JDialog implements ActionListener {

  /* ===========================================
   * Private variables
   * =========================================== */

  private Jmm app;
  private Properties settings;
  JComboBox meterBox = new JComboBox(new MeterRegistry().getModelNames());
  JComboBox portBox;
  JComboBox baudBox = new JComboBox(new String[] {"600", "1200", "2400", "4800", "9600", "19200"});
  JComboBox bitsBox = new JComboBox(new String[] {"7", "8"});
  JComboBox stopBitsBox = new JComboBox(new String[] {"1", "1.5", "2"});
  JComboBox parityBox = new JComboBox(new String[] {"None", "Odd", "Even"});
  JCheckBox demoBox = new JCheckBox("Demo mode");
  JCheckBox alarmBox = new JCheckBox("Alarm");
  JTextField lowField = new JTextField(10);
  JTextField highField = new JTextField(10);
  JButton okButton = new JButton(" OK ");
  JButton cancelButton = new JButton(" Cancel ");

  /* ===========================================
   * Public constructor
   * =========================================== */

  public PreferencesDialog(Jmm app, Vector portNames, Properties settings,
      boolean alarmEnabled, double alarmLow, double alarmHigh) {
    // Modal with the main window as owner: once shown, it blocks input to that window until it is
    // disposed.
    super(app, true);
    this.app = app;
    this.settings = settings;
    Container contentPane = this.getContentPane();

    this.setResizable(false);
    this.setTitle("Preferences");

    // Start from the current settings. The port may be typed when it is not in the list.
    portBox = new JComboBox(portNames);
    // Editable, so a port name typed by hand is kept even when it is not among portNames.
    portBox.setEditable(true);
    meterBox.setSelectedItem(settings.getProperty("dmmType"));
    portBox.setSelectedItem(settings.getProperty("portName"));
    baudBox.setSelectedItem(settings.getProperty("portBaud"));
    bitsBox.setSelectedItem(settings.getProperty("portBits"));
    stopBitsBox.setSelectedItem(settings.getProperty("portStopBits"));
    parityBox.setSelectedItem(settings.getProperty("portParity"));
    // Demo is on unless the setting is exactly "false": a missing portDemo and "true" both tick
    // the box.
    demoBox.setSelected(!"false".equals(settings.getProperty("portDemo")));
    alarmBox.setSelected(alarmEnabled);
    lowField.setText(String.valueOf(alarmLow));
    highField.setText(String.valueOf(alarmHigh));

    contentPane.add(new JLabel("Meter type:"));
    contentPane.add(meterBox);
    contentPane.add(new JLabel("Port:"));
    contentPane.add(portBox);
    contentPane.add(new JLabel("Baud rate:"));
    contentPane.add(baudBox);
    contentPane.add(new JLabel("Data bits:"));
    contentPane.add(bitsBox);
    contentPane.add(new JLabel("Stop bits:"));
    contentPane.add(stopBitsBox);
    contentPane.add(new JLabel("Parity:"));
    contentPane.add(parityBox);
    // Blank labels fill the left column so each check box lands in the right one.
    contentPane.add(new JLabel(""));
    contentPane.add(demoBox);
    contentPane.add(new JLabel(""));
    contentPane.add(alarmBox);
    contentPane.add(new JLabel("Alarm low:"));
    contentPane.add(lowField);
    contentPane.add(new JLabel("Alarm high:"));
    contentPane.add(highField);
    cancelButton.setFont(new Font("Dialog", Font.BOLD, 12));
    contentPane.add(cancelButton);
    okButton.setFont(new Font("Dialog", Font.BOLD, 12));
    contentPane.add(okButton);

    //Lay out the panel.
    contentPane.setLayout(new SpringLayout());
    // makeCompactGrid places the first rows * cols components in add order, so the 22 added above
    // must match 11 by 2; a new field needs a label beside it and a higher row count.
    UpdateChecker.makeCompactGrid(contentPane, 11, 2, 6, 6, 6, 6);

    // Packed first so that centring over the main window uses the final size.
    pack();
    setLocationRelativeTo(app);
    // Listeners are added only after the boxes are preloaded: JComboBox fires an action on
    // setSelectedItem, and a listener in place earlier would overwrite the saved serial settings
    // with the saved meter's defaults.
    meterBox.addActionListener(this);
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
  }

  /* ===========================================
   * Public interface
   * =========================================== */

  public final void actionPerformed(ActionEvent event) {

    Object object = event.getSource();

    if (object == meterBox) {
      // Serial parameters of the chosen meter.
      try {
        // A fresh registry per pick; any exception from the lookup or from reading the model is
        // caught and ends the update.
        MeterModel model = new MeterRegistry().findModel((String) meterBox.getSelectedItem());
        baudBox.setSelectedItem(model.baudRate);
        bitsBox.setSelectedItem(model.dataBits);
        stopBitsBox.setSelectedItem(model.stopBits);
        parityBox.setSelectedItem(model.parity);
      } catch (Exception e) {
      }
    }

    // For example, picking DPM-812 and then OK stores portBaud 2400 and portParity Odd, the values
    // that pick put into the boxes.
    if (object == okButton) {
      settings.put("dmmType", meterBox.getSelectedItem());
      settings.put("portName", String.valueOf(portBox.getSelectedItem()));
      settings.put("portBaud", baudBox.getSelectedItem());
      settings.put("portBits", bitsBox.getSelectedItem());
      settings.put("portStopBits", stopBitsBox.getSelectedItem());
      settings.put("portParity", parityBox.getSelectedItem());
      settings.put("portDemo", String.valueOf(demoBox.isSelected()));
      // The settings are written before the app is asked to save and reapply them; the limits go
      // over as raw text for setAlarmLimits to parse.
      app.saveSettings();
      app.applyPortSettings();
      app.setAlarmLimits(alarmBox.isSelected(), lowField.getText(), highField.getText());
      dispose();
    }

    if (object == cancelButton) {
      dispose();
    }
  }

} // PreferencesDialog
