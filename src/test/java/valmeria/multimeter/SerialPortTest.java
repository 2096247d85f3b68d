package valmeria.multimeter;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Readings from a meter on a serial port: the meter stand-in in stubs/meter, joined by socat to a
 * pseudo-terminal that the pom names to the serial library.
 */
class SerialPortTest {

  private static final Path port = Path.of("/tmp/jmm-test-port");
  private Process meter;
  private Jmm app;

  @AfterEach
  void stopMeter() throws Exception {
    // Demo mode closes the port.
    app.getProperties().put("portDemo", "true");
    app.applyPortSettings();
    meter.descendants().forEach(ProcessHandle::destroy);
    meter.destroy();
    meter.waitFor();
    for (Window w : Window.getWindows()) {
      w.dispose();
    }
  }

  /** Starts the command on the port, then Jmm reading the meter type with its serial settings. */
  private void start(String command, String type, String serial) throws Exception {
    Files.deleteIfExists(port);
    meter = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port, command).inheritIO().start();
    while (!Files.exists(port)) {
      Thread.sleep(50);
    }
    String[] s = serial.split(" ");
    app = Gui.start("portDemo=false", "portName=" + port, "dmmType=" + type, "portBaud=" + s[0],
        "portBits=" + s[1], "portStopBits=" + s[2], "portParity=" + s[3]);
  }

  private void waitForValue(String value) throws Exception {
    for (int i = 0; i < 300 && !Gui.text(app, "valueLabel").equals(value); i++) {
      Thread.sleep(50);
    }
    assertEquals(value, Gui.text(app, "valueLabel"));
  }

  @Test
  void polledMeterAnswersEachRead() throws Exception {
    start("EXEC:java stubs/meter/Meter.java M3850D 1.234 -0.5", "M3850D", "1200 7 2 None");
    waitForValue(" 1.234");
    Gui.click(app.readButton);
    waitForValue("-0.500");
    assertEquals(" DC ", Gui.text(app, "modeLabel"));
    assertEquals("  V ", Gui.text(app, "rangeLabel"));
  }

  /** OK in Preferences reopens the port, and the next line starts afresh. */
  @Test
  void preferencesReopenThePort() throws Exception {
    start("EXEC:java stubs/meter/Meter.java M3850D 1.234 -0.5", "M3850D", "1200 7 2 None");
    waitForValue(" 1.234");
    Gui.click(app.preferencesItem);
    PreferencesDialog pd = Gui.waitFor(PreferencesDialog.class, d -> true);
    EventQueue.invokeAndWait(pd.okButton::doClick);
    assertEquals("false", Gui.savedSettings().getProperty("portDemo"));
    Gui.click(app.readButton);
    waitForValue("-0.500");
  }

  /** DPM-812 and UT61[BCD] frames, each decoded by its own layout, whole numbers too. */
  @Test
  void streamingMetersShowTheirValues() throws Exception {
    String[][] meters = {{"DPM-812", "2400 7 1 Odd"}, {"UT61[BCD]", "2400 8 1 None"}};
    for (String[] m : meters) {
      start("EXEC:java stubs/meter/Meter.java " + m[0] + " 1.234 -45.6 -1234", m[0], m[1]);
      waitForValue(" 1.234");
      waitForValue("-45.60");
      waitForValue("-1234 ");
      assertEquals(" DC ", Gui.text(app, "modeLabel"), m[0]);
      stopMeter();
    }
  }

  @Test
  void garbledLineShowsReadError() throws Exception {
    Path line = Files.writeString(Files.createTempFile("jmm", ".txt"), "DC  1.2x4  V \r");
    start("SYSTEM:head -c1 >/dev/null; cat " + line + "; sleep 30", "M3850D", "1200 7 2 None");
    waitForValue("Read err");
  }
}
