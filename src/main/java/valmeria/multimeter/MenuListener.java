/*
 * Routes action events from the main window's menu items, buttons and read timer to the matching
 * Jmm method. It does this by comparing the event source against each component field on the
 * application.
 */
package valmeria.multimeter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MenuListener implements ActionListener {

  /* ===========================================
   * Variable
   * =========================================== */

  private Jmm app;
  
  /* ===========================================
   * Private constructor
   * =========================================== */
  
  MenuListener(Jmm app) {
    this.app = app;
  }

  /* ===========================================
   * Public interface
   * =========================================== */
  
  public final void actionPerformed(ActionEvent event) {

    // Sources are compared by identity, so a component is routed only if it is the very object
    // stored in the Jmm field; any unmatched source is ignored.
    Object object = event.getSource();

    if (object == app.aboutItem) {
      app.miAbout_Action();
    }
    else if (object == app.exitItem) {
      app.miExit_Action();
    }
    else if (object == app.readButton) {
      app.refreshReading();
    }
    else if (object == app.logItem) {
      app.showLog();
    }
    else if (object == app.startButton) {
      app.startTimer();
    }
    else if (object == app.readTimer) {
      // The same listener receives the timer's ticks, so timed readings go through
      // refreshReadingFromTimer rather than refreshReading.
      app.refreshReadingFromTimer();
    }
    else if (object == app.stopButton) {
      app.stopTimer();
    }
    else if (object == app.plotItem) {
      app.openPlot();
    }
    else if (object == app.saveLogItem) {
      app.saveLog();
    }
    else if (object == app.registerItem) {
      app.showRegister();
    }
    else if (object == app.updateItem) {
      app.showUpdates();
    }
    else if (object == app.preferencesItem) {
      app.miPreferences_Action();
    }
  }
  
} // MenuListener
