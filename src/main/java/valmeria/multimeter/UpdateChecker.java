package valmeria.multimeter;

import java.awt.Container;

import javax.swing.JOptionPane;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.xml.parsers.SAXParserFactory;

/**
 * Reads the update feed named by the updateUrl setting and tells the user whether a version newer
 * than the running one is out. Also lays out the SpringLayout grids of the dialogs.
 */
public final class UpdateChecker {

  /* ===========================================
   * Private variables
   * =========================================== */

  private static final String currentVersion = "2.2.0";
  private static final String defaultUrl = "http://www.vendor.example/jmm/update.xml";

  /* ===========================================
   * Public constructor
   * =========================================== */

  public UpdateChecker(Jmm app) {
    String url = app.getProperties().getProperty("updateUrl", defaultUrl);
    FeedHandler feed = new FeedHandler();
    String message;
    int type = JOptionPane.INFORMATION_MESSAGE;
    try {
      SAXParserFactory.newInstance().newSAXParser().parse(url, feed);
      if (compareVersions(feed.getVersion().trim(), currentVersion) > 0) {
        message = "Version " + feed.getVersion() + " of " + feed.getPubDate()
            + " is available at:\n" + feed.getLink();
      } else {
        message = "JMM " + currentVersion + " is up to date.";
      }
    } catch (Exception e) {
      // An unreachable or unreadable feed, or one without a version.
      System.out.println("Update check failed: " + e);
      message = "Could not check for updates.";
      type = JOptionPane.ERROR_MESSAGE;
    }
    JOptionPane.showMessageDialog(app, message, "Check for Updates", type);
  }

  /* ===========================================
   * Public interface
   * =========================================== */

  /**
   * Compares dotted versions part by part as numbers; a missing part counts as 0.
   */
  private static int compareVersions(String a, String b) {
    String[] pa = a.split("\\.");
    String[] pb = b.split("\\.");
    for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
      int na = i < pa.length ? Integer.parseInt(pa[i]) : 0;
      int nb = i < pb.length ? Integer.parseInt(pb[i]) : 0;
      if (na != nb) {
        return Integer.compare(na, nb);
      }
    }
    return 0;
  }

  /**
   * Lays out the first rows * cols components of a SpringLayout container as a grid: each column
   * as wide as its widest cell, each row as tall as its tallest, starting at initialX, initialY
   * with xPad and yPad between the cells. The container is sized to fit.
   */
  public static void makeCompactGrid(Container parent, int rows, int cols,
      int initialX, int initialY, int xPad, int yPad) {
    SpringLayout layout = (SpringLayout) parent.getLayout();
    Spring x = Spring.constant(initialX);
    for (int c = 0; c < cols; c++) {
      Spring width = Spring.constant(0);
      for (int r = 0; r < rows; r++) {
        width = Spring.max(width, layout.getConstraints(parent.getComponent(r * cols + c)).getWidth());
      }
      for (int r = 0; r < rows; r++) {
        SpringLayout.Constraints cons = layout.getConstraints(parent.getComponent(r * cols + c));
        cons.setX(x);
        cons.setWidth(width);
      }
      x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
    }
    Spring y = Spring.constant(initialY);
    for (int r = 0; r < rows; r++) {
      Spring height = Spring.constant(0);
      for (int c = 0; c < cols; c++) {
        height = Spring.max(height, layout.getConstraints(parent.getComponent(r * cols + c)).getHeight());
      }
      for (int c = 0; c < cols; c++) {
        SpringLayout.Constraints cons = layout.getConstraints(parent.getComponent(r * cols + c));
        cons.setY(y);
        cons.setHeight(height);
      }
      y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
    }
    SpringLayout.Constraints parentCons = layout.getConstraints(parent);
    parentCons.setConstraint(SpringLayout.SOUTH, y);
    parentCons.setConstraint(SpringLayout.EAST, x);
  }

} // UpdateChecker
