/*
 * Each test starts the app, opens a dialog through its menu item, acts on it on the event queue,
 * and checks the saved settings file, the message shown or the readings that follow. Update checks
 * read a small RSS feed from a local HTTP server; after each test the server is stopped and every
 * window disposed, so the next test's waitFor sees only its own windows.
 */
package valmeria.multimeter;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.Window;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The jobs of the menus' dialogs, and the standalone plot window.
 */
class DialogsTest {

  private HttpServer server;

  @AfterEach
  void closeWindows() {
    if (server != null) {
      server.stop(0);
    }
    for (Window w : Window.getWindows()) {
      w.dispose();
    }
  }

  /** Serves a feed of the given version on this machine and points updateUrl at it. */
  private void serveFeed(Jmm app, String version) throws Exception {
    // The &amp; is an XML escape; the parser hands back a plain ampersand, which the link check
    // expects.
    byte[] feed = ("<rss><channel><item><version>" + version + "</version>"
        + "<pubDate>Mon, 1 Jun 2026</pubDate><link>http://localhost/jmm.jar?os=any&amp;v=2</link>"
        + "</item></channel></rss>").getBytes(StandardCharsets.UTF_8);
    // Port 0 lets the system pick a free port, which is read back when updateUrl is set.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      exchange.sendResponseHeaders(200, feed.length);
      exchange.getResponseBody().write(feed);
      exchange.close();
    });
    server.start();
    app.getProperties().put("updateUrl",
        "http://127.0.0.1:" + server.getAddress().getPort() + "/update.xml");
  }

  @Test
  void preferencesWriteAndApplySettings() throws Exception {
    Jmm app = Gui.start();
    Gui.click(app.preferencesItem);
    PreferencesDialog pd = Gui.waitFor(PreferencesDialog.class, d -> true);
    EventQueue.invokeAndWait(() -> {
      // Picking DPM-812 fires the meter box's action, which sets the serial boxes; that is where
      // the 2400 baud and Odd parity checked below come from.
      pd.meterBox.setSelectedItem("DPM-812");
      pd.alarmBox.setSelected(true);
      pd.highField.setText("0.5");
      pd.okButton.doClick();
    });
    Properties saved = Gui.savedSettings();
    assertEquals("DPM-812", saved.getProperty("dmmType"));
    assertEquals("2400", saved.getProperty("portBaud"));
    assertEquals("Odd", saved.getProperty("portParity"));
    // The demo box started ticked, since the start settings hold no portDemo.
    assertEquals("true", saved.getProperty("portDemo"));
    java.awt.List log = Gui.log(app);
    // The frame is decoded with the DPM-812 layout just chosen, and its log line must carry the
    // tag for the 0.5 high limit.
    app.setData("10900;008");
    app.processReading();
    assertTrue(log.getItem(0).endsWith("Alarm High"));

    // Cancel changes nothing.
    Gui.click(app.preferencesItem);
    PreferencesDialog cancelled = Gui.waitFor(PreferencesDialog.class, d -> d != pd);
    EventQueue.invokeAndWait(() -> {
      cancelled.meterBox.setSelectedItem("M3850M");
      cancelled.cancelButton.doClick();
    });
    assertEquals("DPM-812", app.getProperties().getProperty("dmmType"));
  }

  @Test
  void aboutShowsRegistrationSavesHideAtOnceAndChecksUpdates() throws Exception {
    Jmm app = Gui.start();
    serveFeed(app, "2.2.0");
    Gui.click(app.aboutItem);
    AboutDialog about = Gui.waitFor(AboutDialog.class, d -> true);
    // The indexes follow the order in which the About dialog adds its components; reordering them
    // breaks these casts.
    JTextArea text = (JTextArea) about.getContentPane().getComponent(4);
    assertTrue(text.getText().startsWith("Registered to: demo\ndemo version, 25 readouts"));
    assertTrue(text.getText().contains("Serial interface: RXTX"));
    JCheckBox hide = (JCheckBox) about.getContentPane().getComponent(6);
    assertTrue(hide.isSelected());
    EventQueue.invokeLater(hide::doClick);
    Gui.idle();
    assertEquals("false", Gui.savedSettings().getProperty("hideStartupAbout"));
    // invokeLater, not invokeAndWait: the check opens a modal message box, which answer then waits
    // for and closes.
    EventQueue.invokeLater(((JButton) about.getContentPane().getComponent(5))::doClick);
    assertTrue(Gui.answer(JOptionPane.OK_OPTION).contains("up to date"));
    assertFalse(about.isDisplayable());
  }

  @Test
  void wrongRegistrationCodeIsRefusedAndUserReset() throws Exception {
    Jmm app = Gui.start();
    Gui.click(app.registerItem);
    RegisterDialog rd = Gui.waitFor(RegisterDialog.class, d -> true);
    EventQueue.invokeLater(() -> {
      ((JTextField) rd.getContentPane().getComponent(1)).setText("Ann");
      ((JTextField) rd.getContentPane().getComponent(3)).setText("12345678");
      rd.okButton.doClick();
    });
    assertEquals("Invalid Registration Code!", Gui.answer(JOptionPane.OK_OPTION));
    Gui.idle();
    Properties saved = Gui.savedSettings();
    // The refused code resets the user to demo but keeps the code as typed.
    assertEquals("demo", saved.getProperty("user"));
    assertEquals("12345678", saved.getProperty("regCode"));
    assertFalse(new DigestChecker().matches("00000000"));
  }

  @Test
  void updateCheckShowsNewerVersionWithDateAndLink() throws Exception {
    Jmm app = Gui.start();
    // Parts compare as numbers: 2 equals 2, then 10 beats 2, so 2.10.0 counts as newer, which a
    // text comparison would not give.
    serveFeed(app, "2.10.0");
    Gui.click(app.updateItem);
    String message = Gui.answer(JOptionPane.OK_OPTION);
    assertTrue(message.contains("2.10.0"), message);
    assertTrue(message.contains("Mon, 1 Jun 2026"), message);
    assertTrue(message.contains("http://localhost/jmm.jar?os=any&v=2"), message);
  }

  /** Older and equal versions are up to date; no feed, or one without a version, fails. */
  @Test
  void updateCheckTellsUpToDateOrFailure() throws Exception {
    Jmm app = Gui.start();
    // 2.1.9 loses at its second part, 1 against 2; 2.2 matches 2.2.0 because its missing third
    // part counts as 0; an empty version splits into one empty part whose parse throws, so the
    // check fails.
    String[][] cases = {{"2.1.9", "up to date"}, {"2.2", "up to date"}, {"", "Could not check"}};
    for (String[] c : cases) {
      serveFeed(app, c[0]);
      Gui.click(app.updateItem);
      assertTrue(Gui.answer(JOptionPane.OK_OPTION).contains(c[1]), c[0]);
      // Stopped here so the next serveFeed can replace the field.
      server.stop(0);
    }
    // Port 1, where no feed is served, so the connection fails.
    app.getProperties().put("updateUrl", "http://127.0.0.1:1/update.xml");
    Gui.click(app.updateItem);
    assertTrue(Gui.answer(JOptionPane.OK_OPTION).contains("Could not check"));
  }

  @Test
  void plotFrameStartsOnItsOwn() throws Exception {
    // Started on its own, the window is titled JMM Plot, unlike the JMM Plot-1 opened from the
    // app's menu.
    PlotFrame.main(new String[0]);
    assertNotNull(Gui.waitFor(PlotFrame.class, f -> f.getTitle().equals("JMM Plot")));
  }
}
