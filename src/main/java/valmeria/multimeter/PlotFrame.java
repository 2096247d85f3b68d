/*
 * Shows a live plot of readings against elapsed time in its own window. The no-argument
 * constructor builds and shows the frame, adds the plot and records the start time. The titled
 * constructor chains to it and then sets the title and Y label. Each addSample call places one
 * point at the seconds since construction and joins it to the previous point. Closing the window
 * only hides the frame.
 */
package valmeria.multimeter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Date;

import javax.swing.JFrame;

import ptolemy.plot.Plot;

/**
 * Show a Plot in a JFrame.
 */
public class PlotFrame extends JFrame {

  /* ==================================
   *                   Private variables
   * ================================== */
  
  private Plot plot;
  private Date lastSampleTime;
  /**
   * Holds the milliseconds since the epoch at construction, as a double so that the division in
   * addSample is floating point.
   */
  private double startTime;
  /**
   * Stays false until the first sample, so that first point is not joined to anything.
   */
  private boolean started = false;

  /* ===========================================
   * Constructors
   * =========================================== */

  public PlotFrame() {
   
    this.setLayout(new BorderLayout(0, 0));
    
    setVisible(false);

    setSize(430,270);
    this.setBackground(Color.lightGray);
    setTitle("JMM Plot");
    
    // add close listener
    this.addWindowListener(new PlotWindowListener(this));
    
    setLocationRelativeTo(getRootPane());
    show();
    plot = new Plot();
    add("Center", plot);
    plot.resize(400,250);
    pack();

    plot.setXRange(0, 10);
    plot.setXLabel("Time [sec]");
    
    plot.init();
    lastSampleTime = new Date();
    startTime = lastSampleTime.getTime();
    
  }
  
  public PlotFrame(String Title,String Ylabel) {
    this(Title);
    plot.setYLabel(Ylabel);
  }

  private PlotFrame(String Title) {
    this();
    setTitle(Title);
  }

  /* ===========================================
   * Public interface
   * =========================================== */

  public final void addSample(double value) {
    lastSampleTime = new Date();
    // For example, a sample taken 2500 ms after construction is placed at x = 2.5 seconds.
    double time = (lastSampleTime.getTime() - startTime)/1000.0;
    plot.addPoint(0,time,value,started);
    started = true;
    // Rescales the axes to fit the data, so the initial X range of 0 to 10 is replaced once
    // samples arrive.
    plot.fillPlot();
  }

  @Override
  public void setVisible(boolean visible) {
    if (visible)
      this.setLocation(50, 50);
    super.setVisible(visible);
  }

  
  public static void main(String s[]) {
    PlotFrame pf = new PlotFrame();
    pf.setVisible(true);
  }
  
  // -- Fields --
  private boolean sizeAdjusted = false;

  // -- Construction --
  @Override
  public void addNotify() {
    // Record the size of the window prior to calling parents addNotify.
    Dimension size = getSize();

    super.addNotify();

    // The inset adjustment runs only the first time a native peer is created, so later addNotify
    // calls do not grow the frame again.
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
  
} // PlotFrame
