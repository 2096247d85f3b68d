/*
 * Stand-in for the HorizontalLine shape of the Symantec itools library, which no registry serves.
 * Written from Jmm's calls.
 */
package symantec.itools.awt.shape;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * A horizontal line across the middle of the component.
 */
public class HorizontalLine extends Component {

  @Override
  public void paint(Graphics g) {
    g.setColor(getForeground() == null ? Color.black : getForeground());
    g.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2);
  }
}
