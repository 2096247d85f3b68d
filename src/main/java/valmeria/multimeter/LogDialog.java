package valmeria.multimeter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.List;
import java.awt.Point;

import javax.swing.JDialog;

/**
 * Log window holding an AWT List. Closing it hides it.
 */
public final class LogDialog extends JDialog {
  
  /* ===========================================
   * Public constructor
   * =========================================== */

  public LogDialog() {
    this.setLayout(new BorderLayout(0, 0));
    setSize(430,270);
    logList = new List(4);
    this.add(logList);
    setTitle("Log Window");
    
    // add close listener
    this.addWindowListener(new LogWindowListener(this));
    
    // Passing null centres the dialog on the screen.
    setLocationRelativeTo(null);
    
  }
  
  // -- Fields --
  private boolean sizeAdjusted = false;
  List logList;

  // -- Construction --
  @Override
  public final void addNotify() {
    // Record the size of the window prior to calling parents addNotify.
    Dimension size = getSize();

    super.addNotify();

    // Grows the window by its insets only once. Example: 430 by 270 with insets of 8 left, 8
    // right, 30 top and 8 bottom becomes 446 by 308.
    if (sizeAdjusted)
      return;

    // Adjust size of frame according to the insets
    setSize(insets().left + insets().right + size.width,
            insets().top + insets().bottom + size.height);

    // Shift all children by the insets
    Component components[] = getComponents();
    for (int i = 0; i < components.length; i++) {
      Point poi = components[i].getLocation();
      poi.translate(insets().left, insets().top);
      components[i].setLocation(poi);
    }
    sizeAdjusted = true;
  }
  
  final void hideWindow() {
    this.setVisible(false);
  }
  
} // LogDialog
