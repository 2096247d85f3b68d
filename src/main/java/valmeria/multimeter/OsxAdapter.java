package valmeria.multimeter;

import java.awt.Desktop;
import java.lang.reflect.Method;

/**
 * Hands the About, Preferences and Quit entries of the Mac OS X application menu to methods of
 * the application, through java.awt.Desktop.
 */
public final class OsxAdapter {

  /* ===========================================
   * Private constructor
   * =========================================== */

  private OsxAdapter() {
  }

  /* ===========================================
   * Public interface
   * =========================================== */

  public static void setAboutHandler(Object target, Method handler) {
    Desktop.getDesktop().setAboutHandler(event -> invoke(target, handler));
  }

  public static void setPreferencesHandler(Object target, Method handler) {
    Desktop.getDesktop().setPreferencesHandler(event -> invoke(target, handler));
  }

  /**
   * The quit goes ahead only when the handler returns true.
   */
  public static void setQuitHandler(Object target, Method handler) {
    Desktop.getDesktop().setQuitHandler((event, response) -> {
      if (Boolean.TRUE.equals(invoke(target, handler))) {
        response.performQuit();
      } else {
        response.cancelQuit();
      }
    });
  }

  private static Object invoke(Object target, Method handler) {
    try {
      return handler.invoke(target, (Object[]) null);
    } catch (Exception e) {
      System.err.println("OSXAdapter could not call " + handler.getName() + ": " + e);
      return null;
    }
  }

} // OsxAdapter
