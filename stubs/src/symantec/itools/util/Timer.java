/*
 * Stand-in for the Timer of the Symantec itools library, which no registry serves. Written from
 * Jmm's calls; the timing is handed to javax.swing.Timer.
 */
package symantec.itools.util;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

/**
 * Fires an ActionEvent whose source is this Timer every delay ms, once or repeating.
 */
public class Timer {

  private javax.swing.Timer timer;
  private ActionListener listener;

  public Timer(int delay, boolean repeat) {
    timer = new javax.swing.Timer(delay, event -> fire());
    timer.setRepeats(repeat);
  }

  public void addActionListener(ActionListener l) {
    listener = AWTEventMulticaster.add(listener, l);
  }

  public void start(int delay) throws PropertyVetoException {
    timer.setInitialDelay(delay);
    timer.setDelay(delay);
    timer.restart();
  }

  public void stop() {
    timer.stop();
  }

  private void fire() {
    if (listener != null) {
      listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "timer"));
    }
  }
}
