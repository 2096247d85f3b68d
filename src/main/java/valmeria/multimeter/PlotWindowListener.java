/*
 * Hides the plot window when the user closes it, so the PlotFrame and the points already plotted
 * stay available to be shown again.
 */
package valmeria.multimeter;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//////////////////////////////////////////////////////////////////////////
////PlotWindowListener

final class PlotWindowListener extends WindowAdapter {

  /* ===========================================
   * Private variable
   * =========================================== */
  
  private PlotFrame frame;
  
  /* ===========================================
   * Private constructor
   * =========================================== */
  
  PlotWindowListener(PlotFrame frame) {
    this.frame = frame;
  }

  /* ===========================================
   * Public interface
   * =========================================== */
  
  /** Respond to the user trying to close a window.
   */
  @Override
  public final void windowClosing(WindowEvent event) {

    Object object = event.getSource();

    // Only the frame given at construction is handled; close requests from any other window are
    // ignored.
    if (object == frame) {
      frame.hideWindow();
    }
  }

} // PlotWindowListener
