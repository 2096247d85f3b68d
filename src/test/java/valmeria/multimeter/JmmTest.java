/*
 * Each test starts the app in a fresh home through Gui and drives the main window in demo mode
 * with posted events: reads, the interval timer, the log, saving, plotting, alarms and exit.
 * Frames handed to setData and processReading test decoding without a port. Every window is
 * disposed after each test.
 */
package valmeria.multimeter;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Label;
import java.awt.List;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.TextEvent;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.jfree.chart.plot.XYPlot;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The jobs of the main window, in demo mode.
 */
class JmmTest {

  @AfterEach
  void closeWindows() {
    for (Window w : Window.getWindows()) {
      w.dispose();
    }
  }

  @Test
  void startWritesDefaultSettingsAndShowsAboutBox() throws Exception {
    Path home = Gui.newHome();
    // main runs on its own thread because the startup About dialog is modal and blocks it until
    // closed.
    Thread main = Gui.background(() -> Jmm.main(new String[0]));
    AboutDialog about = Gui.waitFor(AboutDialog.class, d -> true);
    // With no settings file in the new home, start writes the defaults.
    assertTrue(Files.readString(home.resolve(".jmm.properties")).contains("portDemo=true"));
    Gui.close(about);
    main.join(10000);
    Jmm app = (Jmm) Gui.waitFor(java.awt.Frame.class, f -> f instanceof Jmm);
    assertEquals("JMM Java Multi Meter 2.2.0", app.getTitle());
    assertEquals("File", app.getMenuBar().getMenu(0).getLabel());
    assertEquals("Window", app.getMenuBar().getMenu(1).getLabel());
    assertEquals("Help", app.getMenuBar().getMenu(2).getLabel());
    Label status = Gui.field(app, "statusLabel");
    assertTrue(status.isVisible());
    assertEquals("no multimeter connected!", status.getText());
  }

  /** Each meter's demo frame decodes to the sine value of the current second. */
  @Test
  void readButtonShowsDemoReadingInEachMetersFormat() throws Exception {
    Jmm app = Gui.start();
    // Columns: meter type, mode, range, and the factor the demo value is scaled by. For second 5,
    // sin(pi*5/15) is about 0.866, so DPM-812 must show about 86.6, within 0.11.
    String[][] meters = {{"other", "DE ", "  MO", "1"}, {"DPM-812", "DC ", " mV ", "100"},
        {"UT61[BCD]", "DC ", " uV ", "1"}};
    for (String[] meter : meters) {
      app.getProperties().put("dmmType", meter[0]);
      app.applyPortSettings();
      int second;
      // Clicked again until the second is the same before and after the read, so the value and the
      // expectation come from one second.
      do {
        second = Calendar.getInstance().get(Calendar.SECOND);
        Gui.click(app.readButton);
      } while (second != Calendar.getInstance().get(Calendar.SECOND));
      double v = Math.sin(Math.PI * second / 15);
      double shown = Double.parseDouble(Gui.text(app, "valueLabel"));
      // Sign and size are checked apart; the tolerance covers rounding to three decimals.
      assertEquals(v < 0, Math.copySign(1, shown) < 0, meter[0]);
      assertEquals(Math.abs(v) * Double.parseDouble(meter[3]), Math.abs(shown),
          0.0011 * Double.parseDouble(meter[3]), meter[0]);
      assertEquals(" " + meter[1], Gui.text(app, "modeLabel"));
      assertEquals(meter[2], Gui.text(app, "rangeLabel"));
      assertEquals(" 0", Gui.text(app, "minLabel"));
      assertFalse(((Label) Gui.field(app, "statusLabel")).isVisible());
    }
    // The min and max labels lie above the meter's frame, not hidden behind it.
    java.awt.Container pane = app.getContentPane();
    // A lower z-order index is painted above higher ones, so both labels must come before the
    // frame.
    int frame = pane.getComponentZOrder(Gui.field(app, "meterFrame"));
    assertTrue(pane.getComponentZOrder(Gui.field(app, "minLabel")) < frame);
    assertTrue(pane.getComponentZOrder(Gui.field(app, "maxLabel")) < frame);
  }

  @Test
  void timerReadsEveryIntervalUntilStopped() throws Exception {
    Jmm app = Gui.start();
    List log = Gui.log(app);
    app.intervalBar.setValue(7);
    // Posted by hand, so the listener runs as it would for a user's drag.
    Gui.post(new AdjustmentEvent(app.intervalBar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
        AdjustmentEvent.TRACK, 7));
    Gui.idle();
    assertEquals("7", app.intervalField.getText());
    app.intervalField.setText("1");
    Gui.post(new TextEvent(app.intervalField, TextEvent.TEXT_VALUE_CHANGED));
    Gui.idle();
    assertEquals(1, app.intervalBar.getValue());

    Gui.click(app.startButton);
    assertFalse(app.startButton.isEnabled());
    // At a one-second interval, 2.6 s of running must log at least two readings.
    Thread.sleep(2600);
    Gui.click(app.stopButton);
    int count = log.getItemCount();
    assertTrue(count >= 2, "readings: " + count);
    // No reading may arrive once stopped.
    Thread.sleep(1500);
    assertEquals(count, log.getItemCount());
    assertTrue(app.startButton.isEnabled());
  }

  @Test
  void logWindowAddsReadingsWithTimestampWhileOpen() throws Exception {
    Jmm app = Gui.start();
    // Read before the log opens, so it is not logged.
    Gui.click(app.readButton);
    List log = Gui.log(app);
    assertEquals(0, log.getItemCount());
    Gui.click(app.readButton);
    assertEquals(1, log.getItemCount());
    // Timestamp, then " : ", mode, a signed three-decimal value and range.
    assertTrue(log.getItem(0).matches("\\w.*\\d:\\d\\d.* : DE [ -]\\d\\.\\d{3}  MO"), log.getItem(0));
    Gui.close(Gui.waitFor(LogDialog.class, d -> true));
    // Once closed, the log collects nothing.
    Gui.click(app.readButton);
    assertEquals(1, log.getItemCount());
  }

  @Test
  void saveLogWritesEachLineEndedByCr() throws Exception {
    Jmm app = Gui.start();
    List log = Gui.log(app);
    Gui.click(app.readButton);
    Gui.click(app.readButton);
    Gui.click(app.saveLogItem);
    FileDialog fd = Gui.waitFor(FileDialog.class, d -> true);
    // Setting the directory and file, then hiding the dialog, returns from its modal show with
    // that choice.
    EventQueue.invokeAndWait(() -> {
      fd.setDirectory(Gui.home + "/");
      fd.setFile("log.txt");
      fd.setVisible(false);
    });
    Gui.idle();
    // Each line ends with CR alone.
    assertEquals(log.getItem(0) + "\r" + log.getItem(1) + "\r",
        Files.readString(Gui.home.resolve("log.txt")));
    // Saved, so exiting asks nothing: the exit is reached at once.
    assertEquals(0, Gui.exitStatus(() -> Gui.close(app)));
  }

  @Test
  void plotShowsEachReadingUnderModeAndRange() throws Exception {
    Jmm app = Gui.start();
    // This reading comes before the plot opens and is not plotted, hence two points below.
    Gui.click(app.readButton);
    Gui.click(app.plotItem);
    PlotFrame plot = Gui.waitFor(PlotFrame.class, f -> f.getTitle().equals("JMM Plot-1"));
    XYPlot xy = ((ptolemy.plot.Plot) Gui.field(plot, "plot")).getChart().getXYPlot();
    assertEquals("DE [  MO]", xy.getRangeAxis().getLabel());
    Gui.click(app.readButton);
    Gui.click(app.readButton);
    assertEquals(2, xy.getDataset().getItemCount(0));
    assertEquals(Double.parseDouble(Gui.text(app, "valueLabel")), xy.getDataset().getYValue(0, 1));
  }

  /** Limits from Preferences; each crossing shows its icon and tags the log. */
  @Test
  void alarmsShowIconAndTagLogBeyondLimits() throws Exception {
    Jmm app = Gui.start();
    List log = Gui.log(app);
    Gui.click(app.preferencesItem);
    PreferencesDialog pd = Gui.waitFor(PreferencesDialog.class, d -> true);
    EventQueue.invokeAndWait(() -> {
      pd.alarmBox.setSelected(true);
      pd.lowField.setText("-1");
      pd.highField.setText("1");
      pd.okButton.doClick();
    });
    // Inside, above and below the limits of -1 and 1, in that order.
    String[] frames = {"DC  0.500  V ", "DC  1.500  V ", "DC -1.500  V "};
    String[] icons = {"okIcon", "upIcon", "downIcon"};
    String[] tags = {"V ", "V  Alarm High", "V  Alarm Low"};
    for (int i = 0; i < frames.length; i++) {
      app.setData(frames[i]);
      app.processReading();
      // Identity check: each icon is one shared object.
      assertSame(Gui.field(app, icons[i]), ((JLabel) Gui.field(app, "iconLabel")).getIcon());
      assertTrue(log.getItem(i).endsWith(tags[i]), log.getItem(i));
    }
  }

  /** An empty or non-numeric limit means no limit on that side. */
  @Test
  void emptyAlarmLimitFallsBackToNoLimit() throws Exception {
    Jmm app = Gui.start();
    List log = Gui.log(app);
    // An empty low and a non-numeric high leave both ±999.9 readings untagged.
    app.setAlarmLimits(true, "", "x");
    app.setData("DC -999.9  V ");
    app.processReading();
    app.setData("DC  999.9  V ");
    app.processReading();
    assertFalse(log.getItem(0).contains("Alarm"));
    assertFalse(log.getItem(1).contains("Alarm"));
  }

  /** A frame too short for its fields shows "Read err". */
  @Test
  void shortFrameShowsReadError() throws Exception {
    Jmm app = Gui.start();
    app.setData("DC  1.2");
    app.processReading();
    assertEquals("Read err", Gui.text(app, "valueLabel"));
  }

  @Test
  void exitAsksWhenLogUnsavedAndNoKeepsRunning() throws Exception {
    Jmm app = Gui.start();
    // The open log holds one unsaved reading, which makes closing ask first; the plot window is
    // there to check that exit closes it too.
    Gui.log(app);
    Gui.click(app.readButton);
    Gui.click(app.plotItem);
    PlotFrame plot = Gui.waitFor(PlotFrame.class, f -> true);
    Gui.post(new WindowEvent(app, WindowEvent.WINDOW_CLOSING));
    assertTrue(Gui.answer(JOptionPane.NO_OPTION).contains("unsaved data"));
    Gui.idle();
    // No keeps the app running.
    assertTrue(app.isShowing());
    // Run inside exitStatus, which refuses System.exit and records its status; posted rather than
    // clicked so that answer can handle the box the exit item opens.
    assertEquals(0, Gui.exitStatus(() -> {
      Gui.post(new ActionEvent(app.exitItem, ActionEvent.ACTION_PERFORMED, ""));
      Gui.answer(JOptionPane.YES_OPTION);
    }));
    assertFalse(app.isDisplayable());
    assertFalse(plot.isDisplayable());
  }
}
