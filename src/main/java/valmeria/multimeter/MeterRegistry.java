/*
 * Builds a fixed list of known multimeter models with their serial settings. Callers can list the
 * names in that order or look up a model by its exact name. The list is filled once in the
 * constructor, and the list itself is not changed afterwards.
 */
package valmeria.multimeter;

import java.util.Vector;

public final class MeterRegistry {

  /* ===========================================
   * Private variable
   * =========================================== */

  private Vector models;

  /* ===========================================
   * Public constructor
   * =========================================== */
  
  
  public MeterRegistry() {

    
    // This is a raw Vector, so entries are cast back to MeterModel when read.
    models = new Vector();

    // The insertion order here is the order that getModelNames returns.
    models.add(new MeterModel("M3360D"    , "1200", "7", "2","None"));
    models.add(new MeterModel("M3830D"    , "1200", "7", "2","None"));
    models.add(new MeterModel("M3850D"    , "1200", "7", "2","None"));
    models.add(new MeterModel("M3850M"    , "9600", "7", "2","None"));
    models.add(new MeterModel("M4660"     , "1200", "7", "2","None"));
    models.add(new MeterModel("M4660A"    , "9600", "7", "2","None"));
    models.add(new MeterModel("M4660M"    , "9600", "7", "2","None"));

    models.add(new MeterModel("MS-9160"   , "1200", "7", "2","None"));
    models.add(new MeterModel("PeakTech 4010" , "9600", "7", "2","None"));
    models.add(new MeterModel("PeakTech 4390" , "9600", "7", "2","None"));
    models.add(new MeterModel("RadioShack 22-805", "600", "7", "1", "None"));
    models.add(new MeterModel("RadioShack RS22-168A" , "1200", "7", "1", "None"));
   
    models.add(new MeterModel("ME-11"     , "600", "7", "2","None"));
    models.add(new MeterModel("ME-22"     , "600", "7", "2","None"));
    models.add(new MeterModel("ME-32"     , "600", "7", "2","None"));
    models.add(new MeterModel("ME-42"     , "600", "7", "2","None"));
    models.add(new MeterModel("MAS-345"   , "600", "7", "2","None"));
    models.add(new MeterModel("M-345 pro" , "600", "7", "2","None"));
    
    //La trame config du DMM est : 2400 O71 
    models.add(new MeterModel("DPM-812" , "2400", "7", "1", "Odd"));
    
    //=> BAUD Rate: 2400
    models.add(new MeterModel("UT61[BCD]"   , "2400", "8", "1", "None"));
    
    models.add(new MeterModel("VICHY VC99"   , "2400", "8", "1", "None"));
    
  }

  /* ===========================================
   * Public interface
   * =========================================== */
  
  
  public final Vector getModelNames() {

    // A new Vector is built on each call, so callers can change it without touching the registry's
    // list.
    Vector names = new Vector();
    for (int i = 0; i < models.size(); i++) {
      names.add(((MeterModel) models.elementAt(i)).name);
    }
    return names;
  }

  public final MeterModel findModel(String name) throws Exception {

    for (int i = 0; i < models.size(); i++) {
      MeterModel model = (MeterModel) models.elementAt(i);

      // The match is exact and case-sensitive: "ut61[bcd]" would not find "UT61[BCD]", and if two
      // entries shared a name the first would win.
      if (name.compareTo(model.name) == 0) {
        return model;
      }
    }

    // Callers must handle this checked exception for any name not in the list, including an empty
    // one.
    throw new Exception("unknown DMM");
  }


} // MeterRegistry
