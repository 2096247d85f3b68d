/*
 * Stand-in for the Rect shape of the Symantec itools library, which no registry serves. Written
 * from Jmm's calls.
 */
package symantec.itools.awt.shape;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.beans.PropertyVetoException;

/**
 * A rectangle with a bevelled border: 0 lowered, 1 raised, 2 a plain line, 3 none. In fill mode
 * its inside is filled with the background.
 */
public class Rect extends Component {

  private int bevelStyle = 0;
  private boolean fillMode = false;

  public void setBevelStyle(int bevelStyle) throws PropertyVetoException {
    this.bevelStyle = bevelStyle;
    repaint();
  }

  public void setFillMode(boolean fillMode) throws PropertyVetoException {
    this.fillMode = fillMode;
    repaint();
  }

  @Override
  public void paint(Graphics g) {
    int w = getWidth() - 1;
    int h = getHeight() - 1;
    if (fillMode) {
      g.setColor(getBackground());
      g.fillRect(0, 0, w + 1, h + 1);
    }
    if (bevelStyle == 2) {
      g.setColor(Color.black);
      g.drawRect(0, 0, w, h);
    } else if (bevelStyle == 0 || bevelStyle == 1) {
      g.setColor(bevelStyle == 0 ? Color.gray : Color.white);
      g.drawLine(0, 0, w, 0);
      g.drawLine(0, 0, 0, h);
      g.setColor(bevelStyle == 0 ? Color.white : Color.gray);
      g.drawLine(w, 0, w, h);
      g.drawLine(0, h, w, h);
    }
  }
}
