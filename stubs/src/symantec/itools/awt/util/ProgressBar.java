/*
 * Stand-in for the ProgressBar of the Symantec itools library, which no registry serves. Written
 * from Jmm's calls.
 */
package symantec.itools.awt.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.beans.PropertyVetoException;

/**
 * A bar filled to its value, in per cent, in the bar colour on the background.
 */
public class ProgressBar extends Component {

  private boolean showProgress = true;
  private boolean drawBoxes = false;
  private Color barColor = Color.blue;
  private int value = 0;

  public void setShowProgress(boolean showProgress) throws PropertyVetoException {
    this.showProgress = showProgress;
    repaint();
  }

  public void setDrawBoxes(boolean drawBoxes) throws PropertyVetoException {
    this.drawBoxes = drawBoxes;
    repaint();
  }

  public void setProgressBarColor(Color color) throws PropertyVetoException {
    barColor = color;
    repaint();
  }

  public void setValue(int value) throws PropertyVetoException {
    this.value = Math.max(0, Math.min(100, value));
    repaint();
  }

  @Override
  public void paint(Graphics g) {
    int w = getWidth();
    int h = getHeight();
    g.setColor(getBackground());
    g.fillRect(0, 0, w, h);
    int filled = w * value / 100;
    g.setColor(barColor);
    if (drawBoxes) {
      // Boxes of one tenth of the width each, with a gap between them.
      int box = Math.max(2, w / 10);
      for (int x = 0; x < filled; x += box) {
        g.fillRect(x + 1, 1, Math.min(box - 2, filled - x - 1), h - 2);
      }
    } else {
      g.fillRect(0, 0, filled, h);
    }
    if (showProgress) {
      String text = value + "%";
      g.setColor(getForeground() == null ? Color.white : getForeground());
      g.drawString(text, (w - g.getFontMetrics().stringWidth(text)) / 2,
          (h + g.getFontMetrics().getAscent()) / 2 - 1);
    }
  }
}
