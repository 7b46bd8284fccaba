package oz.viewer.settings;

/**
 * The input form of a report: whether the form is on and shown, and the form's event switches.
 */
public class FormSettings {
  private boolean formEnabled;
  private boolean visible = true;
  private final EventOptions eventOptions = new EventOptions();

  public boolean isFormEnabled() { return formEnabled; }
  public void setFormEnabled(boolean v) { formEnabled = v; }
  public boolean isVisible() { return visible; }
  public void setVisible(boolean v) { visible = v; }
  public EventOptions getEventOptions() { return eventOptions; }

  public void copyTo(FormSettings o) {
    o.formEnabled = formEnabled; o.visible = visible;
    eventOptions.copyTo(o.eventOptions);
  }
}
