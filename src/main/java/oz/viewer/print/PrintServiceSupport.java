package oz.viewer.print;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.print.PrintService;
import javax.print.attribute.Attribute;
import javax.print.attribute.standard.Chromaticity;

/**
 * Answers what a print service supports. initialize reads a service's attribute categories once;
 * later questions about that service are answered from this cache.
 */
public class PrintServiceSupport {
  private static final Map<String, Set<Class<?>>> categories = new HashMap<String, Set<Class<?>>>();

  public static synchronized void initialize(PrintService service) {
    if (service == null)
      return;
    Set<Class<?>> set = new HashSet<Class<?>>();
    for (Class<?> c : service.getSupportedAttributeCategories())
      set.add(c);
    categories.put(service.getName(), set);
  }

  public static synchronized boolean supportsCategory(PrintService service,
      Class<? extends Attribute> category) {
    if (service == null)
      return false;
    Set<Class<?>> set = categories.get(service.getName());
    return set != null ? set.contains(category) : service.isAttributeCategorySupported(category);
  }

  /**
   * True when the service can print in monochrome: it has no colour setting at all, or it offers
   * the monochrome one.
   */
  public static boolean supportsMonochrome(PrintService service) {
    if (service == null)
      return false;
    if (!supportsCategory(service, Chromaticity.class))
      return true;
    return service.isAttributeValueSupported(Chromaticity.MONOCHROME, null, null);
  }
}
