/*
 * Holds one multimeter's name and the serial settings used to talk to it, stored as text such as
 * "1200" baud, "7" data bits, "2" stop bits and "None" parity.
 */
package valmeria.multimeter;

public final class MeterModel {

  /* ===========================================
   * Public variables
   * =========================================== */

  public String name;
  /**
   * These fields are public and mutable, and callers read them directly, as MeterRegistry does
   * with name.
   */
  public String baudRate;
  public String dataBits;
  public String stopBits;
  public String parity;
  public int flags;

  /* ===========================================
   * Private constructor
   * =========================================== */
  
  
  private MeterModel(String Name, String BaudRate, String DataBits, String StopBits,
      String Parity, int Flags) {
    this.name = Name;
    this.baudRate = BaudRate;
    this.dataBits = DataBits;
    this.stopBits = StopBits;
    this.parity = Parity;
    this.flags = 0;
  }
  
  /* ===========================================
   * Public constructor
   * =========================================== */
  
  public MeterModel(String Name, String BaudRate, String DataBits, String StopBits,
      String Parity) {
    this(Name, BaudRate, DataBits, StopBits, Parity, 0);
  }
  
  /**
   * Creates an empty model, with every text field set to the empty string.
   */
  public MeterModel() {
    this("", "", "", "", "", 0);
  }

} // MeterModel
