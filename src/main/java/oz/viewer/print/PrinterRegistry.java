package oz.viewer.print;

import java.util.ArrayList;

import javax.print.PrintService;
import javax.print.attribute.standard.PrinterMakeAndModel;

import collections.ObjectArray;

/**
 * The printers known to a print controller, by name, with a location and description each. An
 * empty printer name stands for the default printer named at construction.
 */
public class PrinterRegistry {
  private final String defaultName;
  private final ArrayList<PrintService> services = new ArrayList<PrintService>();
  private final ObjectArray<String> names = new ObjectArray<String>(String.class);
  private final ArrayList<String> locations = new ArrayList<String>();
  private final ArrayList<String> descriptions = new ArrayList<String>();

  public PrinterRegistry(String defaultName) {
    this.defaultName = defaultName == null ? "" : defaultName;
  }

  /** Adds a printer; a name already registered is replaced. */
  public void registerPrinter(PrintService service, String name, String location, String description) {
    int i = indexOf(name);
    if (i >= 0) {
      services.set(i, service);
      locations.set(i, location);
      descriptions.set(i, description);
      return;
    }
    services.add(service);
    names.add(name);
    locations.add(location);
    descriptions.add(description);
  }

  /** Index of the named printer, or -1; an empty name means the default printer. */
  public int indexOf(String name) {
    String key = (name == null || name.length() == 0) ? defaultName : name;
    for (int i = 0; i < names.sizeOf(); i++) {
      if (names.get(i).equals(key))
        return i;
    }
    return -1;
  }

  public ObjectArray<String> getPrinterNames() {
    return names;
  }

  /** Service of the named printer, or null when it is not registered. */
  public PrintService getPrintService(String name) {
    int i = indexOf(name);
    return i < 0 ? null : services.get(i);
  }

  /** Description of the named printer, or "". */
  public String getDescription(String name) {
    int i = indexOf(name);
    return i < 0 ? "" : descriptions.get(i);
  }

  /** Location of the named printer when one is registered, else its name; "" when unknown. */
  public String getPrinterInfo(String name) {
    int i = indexOf(name);
    if (i < 0)
      return "";
    String location = locations.get(i);
    return (location == null || location.length() == 0) ? names.get(i) : location;
  }

  /**
   * Registered name for a printer given by name, by location or by a path ending in its name
   * ("\\server\printer"); "" when none matches.
   */
  public String getPrinterLocation(String path) {
    if (path == null || path.length() == 0)
      return "";
    if (indexOf(path) >= 0)
      return path;
    for (int i = 0; i < names.sizeOf(); i++) {
      if (path.equalsIgnoreCase(locations.get(i)) || path.equalsIgnoreCase(names.get(i)))
        return names.get(i);
    }
    String last = path.substring(Math.max(path.lastIndexOf('\\'), path.lastIndexOf('/')) + 1);
    for (int i = 0; i < names.sizeOf(); i++) {
      String n = names.get(i);
      if (last.length() > 0 && (n.equalsIgnoreCase(last) || n.toLowerCase().endsWith("\\" + last.toLowerCase())
          || n.toLowerCase().endsWith("/" + last.toLowerCase())))
        return n;
    }
    return "";
  }

  /** The info string of a printer that print libraries are given (getPrinterInfo). */
  public String toInfo(String name) {
    return getPrinterInfo(name);
  }

  /** Back from an info string, name or path to the registered name (getPrinterLocation). */
  public String toName(String info) {
    return getPrinterLocation(info);
  }

  public String resolve(String name) {
    return getPrinterLocation(name);
  }

  /** The printer's make and model as its service reports it; "" when unknown. */
  public String getDriverName(String name) {
    PrintService service = getPrintService(name);
    if (service == null)
      return "";
    PrinterMakeAndModel model = service.getAttribute(PrinterMakeAndModel.class);
    return model == null ? "" : model.getValue();
  }
}
