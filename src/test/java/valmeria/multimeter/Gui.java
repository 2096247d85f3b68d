package valmeria.multimeter;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Starts Jmm as its main method does, in a home folder of its own, and drives its windows the way
 * a user does: by events on the event queue.
 */
final class Gui {

  static Path home;

  /** Starts Jmm with a settings file holding hideStartupAbout=true and the given lines. */
  static Jmm start(String... settings) throws Exception {
    newHome();
    Files.writeString(home.resolve(".jmm.properties"),
        "hideStartupAbout=true\n" + String.join("\n", settings) + "\n");
    Jmm.main(new String[0]);
    return (Jmm) waitFor(Frame.class, f -> f instanceof Jmm);
  }

  /** A new, empty home folder, taken as user.home. */
  static Path newHome() throws Exception {
    home = Files.createTempDirectory("jmm");
    System.setProperty("user.home", home.toString());
    return home;
  }

  /** Opens the log window and returns its list. */
  static java.awt.List log(Jmm app) throws Exception {
    click(app.logItem);
    return waitFor(LogDialog.class, d -> true).logList;
  }

  static Properties savedSettings() throws Exception {
    Properties p = new Properties();
    try (var in = Files.newInputStream(home.resolve(".jmm.properties"))) {
      p.load(in);
    }
    return p;
  }

  /** Posts the click of a button, menu item or the like and waits until it has been handled. */
  static void click(Object source) throws Exception {
    post(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, ""));
    idle();
  }

  static void post(java.awt.AWTEvent event) {
    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(event);
  }

  static void close(Window window) throws Exception {
    post(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
    idle();
  }

  /** Waits until the events queued so far are handled; a modal dialog left open ends the wait. */
  static void idle() throws Exception {
    EventQueue.invokeAndWait(() -> { });
  }

  /** Waits up to ten seconds for a showing window of the type that matches. */
  static <T extends Window> T waitFor(Class<T> type, Predicate<T> match) throws Exception {
    for (int i = 0; i < 200; i++) {
      for (Window w : Window.getWindows()) {
        if (type.isInstance(w) && w.isShowing() && match.test(type.cast(w))) {
          return type.cast(w);
        }
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no window " + type.getSimpleName());
  }

  /** Waits for a message box, answers it with the option and returns its message. */
  static String answer(Object option) throws Exception {
    JDialog d = waitFor(JDialog.class, w -> w.getContentPane().getComponent(0) instanceof JOptionPane);
    JOptionPane pane = (JOptionPane) d.getContentPane().getComponent(0);
    SwingUtilities.invokeAndWait(() -> pane.setValue(option));
    return String.valueOf(pane.getMessage());
  }

  /** Runs the action on a thread of its own, as a modal dialog blocks its caller. */
  static Thread background(Runnable action) {
    Thread t = new Thread(action);
    t.start();
    return t;
  }

  interface Action {
    void run() throws Exception;
  }

  /** Runs the action with System.exit refused; returns the status of an exit asked for, or null. */
  static Integer exitStatus(Action action) throws Exception {
    Integer[] status = {null};
    System.setSecurityManager(new SecurityManager() {
      @Override
      public void checkPermission(java.security.Permission p) {
      }

      @Override
      public void checkExit(int code) {
        status[0] = code;
        throw new SecurityException("exit " + code);
      }
    });
    try {
      action.run();
      idle();
    } finally {
      System.setSecurityManager(null);
    }
    return status[0];
  }

  @SuppressWarnings("unchecked")
  static <T> T field(Object owner, String name) throws Exception {
    Field f = owner.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return (T) f.get(owner);
  }

  static String text(Jmm app, String label) throws Exception {
    return ((Label) field(app, label)).getText();
  }
}
