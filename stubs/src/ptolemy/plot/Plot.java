/*
 * Stand-in for the Plot of the Ptolemy plot package, which no registry serves. Written from
 * PlotFrame's calls; the drawing is handed to JFreeChart.
 */
package ptolemy.plot;

import java.awt.Dimension;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * An XY line chart with one series a dataset.
 */
public class Plot extends ChartPanel {

  private XYSeriesCollection data = new XYSeriesCollection();

  public Plot() {
    super(null);
    setChart(ChartFactory.createXYLineChart(null, null, null, data));
  }

  private XYPlot xyPlot() {
    return getChart().getXYPlot();
  }

  public void setXRange(double min, double max) {
    xyPlot().getDomainAxis().setRange(min, max);
  }

  public void setXLabel(String label) {
    xyPlot().getDomainAxis().setLabel(label);
  }

  public void setYLabel(String label) {
    xyPlot().getRangeAxis().setLabel(label);
  }

  /**
   * Starts the plot empty.
   */
  public void init() {
    data.removeAllSeries();
  }

  /**
   * A point that is not connected is kept apart from the one before it by a gap.
   */
  public void addPoint(int dataset, double x, double y, boolean connected) {
    while (data.getSeriesCount() <= dataset) {
      data.addSeries(new XYSeries(data.getSeriesCount()));
    }
    XYSeries series = data.getSeries(dataset);
    if (!connected && series.getItemCount() > 0) {
      series.add(x, null);
    }
    series.add(x, y);
  }

  /**
   * Fits both axes to the points.
   */
  public void fillPlot() {
    xyPlot().getDomainAxis().setAutoRange(true);
    xyPlot().getRangeAxis().setAutoRange(true);
  }

  /**
   * The size last given to the plot, so that its frame packs around it.
   */
  @Override
  public Dimension getPreferredSize() {
    return getSize();
  }
}
