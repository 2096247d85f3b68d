package valmeria.multimeter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads meter bytes, builds each line in the app and hands each finished line to processReading.
 */
final class SerialReceiver extends Thread {
  private Jmm app;
  private InputStream input;
  private int count = 0;
  private boolean pendingCr = false;
  private int skipLimit = 0;
  private int remainingSkips;

  public SerialReceiver (InputStream in, Jmm parent) throws IOException {

    super();
    if (in == null) {
      throw new IOException ("TermSndTask: serial port not initialized");
    }
    input=in;
    app = parent;

    setName("JTermRcvTask");
  }


  /**
  * Main loop.
  */
  @Override
  public final void run() {
    count = 0;
    remainingSkips = skipLimit;
    synchronized (Jmm.portLock) {
      Jmm.portClosing = false;
    }
    try {
        int n;
        // Drains bytes already buffered, so the first parsed line starts from fresh data.
        while ((n = input.available()) != 0) {
            System.out.println("Number of characters in buffer: " + n);
            for (int i=0; i<n; i++)
                input.read();
        }
        n = input.available();
        System.out.println("Number of characters in buffer after empty: " + n);
        app.setData("");
    } catch (Exception ex) {
        System.out.println("Error in empty input buffer "+ex);
        ex.printStackTrace();
    }
    while (Jmm.portClosing == false) {
      try {
        
        // Read from serial port
        if (input.available()>0)  {
          int letter = input.read();
          if (letter != -1) {
            count++;
            // The line is cleared on the byte after a CR, not at the CR, so it stays intact while
            // processReading runs.
            if (pendingCr) {
                app.setData("");
                pendingCr = false;
            }
            switch (letter) {
            // LF is dropped; a CR alone ends a line.
            case 0x0a:		// LINE FEED
                break;
          	
            case 0x0d:		// CARRIAGE RETURN
                pendingCr = true;
                // With skipLimit 2, lines 3, 6, 9 and so on are processed; 0 processes every line.
                // A new limit takes effect at the next reset.
                if (remainingSkips == 0) {
                  remainingSkips = skipLimit;
                  app.processReading();
                } else {
                  remainingSkips--;
                }
                break;
    			
            default:
                app.appendData(String.valueOf((char) letter));
            }
          }

	    // This is to allow switching between tasks in case threads have the same priority.
	       Thread.yield();
    	}
      } catch (Exception ex) {
    	// Errors are printed, and the loop keeps reading until portClosing is set. A port error,
    	// e.g. from an unplugged meter, stays: it ends the loop.
    	System.out.println ("Error in TermRcvTask "+ex);
        ex.printStackTrace();
        if (ex instanceof IOException) break;
      }
    }
    System.out.println("rcv Thread stopped");
  }

  public final void setSkipLimit(int skipLimit) {
    this.skipLimit = skipLimit;
  }

} // SerialReceiver
