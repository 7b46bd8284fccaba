package oz.viewer.settings;

/**
 * The form layer an output (print, export, HTML, PDF, document) draws: 0 none, 17 all.
 */
public class FormLayerOption {
  private int formLayer;

  public int getFormLayer() { return formLayer; }
  public void setFormLayer(int v) { formLayer = v; }

  public void copyTo(FormLayerOption o) {
    o.formLayer = formLayer;
  }
}
