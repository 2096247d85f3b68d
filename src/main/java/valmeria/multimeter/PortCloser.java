/*
 * Closes a serial port on its own thread. setPort must be called before start, because run uses
 * the port directly to remove its event listener and close it.
 */
package valmeria.multimeter;

import gnu.io.RXTXPort;

final class PortCloser extends Thread {

  /* ===========================================
   * Variables
   * =========================================== */

  private RXTXPort port;
  
  /* ===========================================
   * Public interface
   * =========================================== */

  final public void setPort(RXTXPort port) {
    this.port = port;
  }

  @Override
  public final void run() {
    port.removeEventListener();
    port.close();
  }

  /* ===========================================
   * Private constructor
   * =========================================== */
  
  PortCloser(Jmm app) {
  }
  
} // PortCloser
