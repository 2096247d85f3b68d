/*
 * Stand-in for a digital multimeter on a serial line, so that Jmm can read a port with no meter
 * attached. It talks on its standard input and output, which socat joins to a pseudo-terminal:
 *
 *   socat pty,raw,echo=0,link=/tmp/jmm-port EXEC:"java stubs/meter/Meter.java M3850D 1.234 -0.5"
 *
 * Arguments: the meter type, as MeterRegistry names it, then the values to report, in turn.
 * Polled meters answer each 'D' with a 13-character line ended by CR. DPM-812, UT61[BCD] and
 * VICHY VC99 send a frame of their own about twice a second, ended by CR (UT61 with CR LF).
 */
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class Meter {

  public static void main(String[] args) throws Exception {
    String type = args[0];
    OutputStream out = System.out;
    for (int i = 1; true; i = i % (args.length - 1) + 1) {
      double value = Double.parseDouble(args[i]);
      String frame;
      if (type.equals("DPM-812")) {
        Thread.sleep(500);
        frame = dpm812(value);
      } else if (type.equals("UT61[BCD]") || type.equals("VICHY VC99")) {
        Thread.sleep(500);
        frame = ut61(value);
      } else {
        int c;
        while ((c = System.in.read()) != 'D') {
          if (c < 0) {
            return;
          }
        }
        frame = polled(value);
      }
      out.write(frame.getBytes(StandardCharsets.ISO_8859_1));
      out.flush();
    }
  }

  /** Decimals that a 4-digit display shows for the value: 3 below 10, down to 0 from 1000. */
  static int decimals(double value) {
    double a = Math.abs(value);
    return a < 10 ? 3 : a < 100 ? 2 : a < 1000 ? 1 : 0;
  }

  /** The four digits of the value, without sign or point. */
  static String digits(double value) {
    return String.format("%04d", Math.round(Math.abs(value) * Math.pow(10, decimals(value))));
  }

  /** Mode (3), signed value (6) and unit (4), as "DC -0.500  V ". */
  static String polled(double value) {
    String number = String.format(Locale.ROOT, "%05." + decimals(value) + "f", Math.abs(value));
    return "DC " + (value < 0 ? "-" : " ") + number + "  V \r";
  }

  /**
   * Range ('1' to '4' for 3 to 0 decimals), four digits, unit ';' (volts), sign flag 0x04 in
   * char 6, and the DC flag 0x08 in char 8.
   */
  static String dpm812(double value) {
    return "" + (char) ('4' - decimals(value)) + digits(value) + ';'
        + (char) (value < 0 ? 0x34 : 0x30) + '0' + (char) 0x38 + '\r';
  }

  /**
   * Sign, four digits, a space, the range ('1', '2', '4', '0' for 3 to 0 decimals), then the
   * flag bytes: DC 0x10 in byte 7, no prefix in byte 9, volts 0x80 in byte 10.
   */
  static String ut61(double value) {
    char range = "0421".charAt(decimals(value));
    return "" + (value < 0 ? '-' : '+') + digits(value) + ' ' + range
        + (char) 0x10 + (char) 0 + (char) 0 + (char) 0x80 + (char) 0 + "\r\n";
  }
}
