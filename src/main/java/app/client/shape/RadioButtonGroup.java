/*
 * A form radio-group component whose state lives entirely in the inherited properties map, keyed
 * by integer codes. Each setter replaces properties with the result of a with... call, and each
 * getter reads the same key back. The constructor gives every key a default, and drawAt draws
 * nothing. notifyValueChanged reports a change by running an optional boolean script and, when
 * form input events are enabled, by sending an OnValueChanged event.
 */
package app.client.shape;

import collections.OZ;
import collections.ObjectArray;
import oz.cframework.cp.io.Environment;
import oz.client.render.Canvas;
import oz.viewer.event.ReportMessages;

public class RadioButtonGroup
  extends ReportComponent
{
  public RadioButtonGroup(CompositeShape parent)
  {
    super(parent);
    setType(81);

    setValue("");

    setSendable(true);

    this.properties = this.properties.withString(2229772, "");

    // notifyValueChanged runs the script stored under this key only when the key is present and
    // non-empty, so this empty default means no script runs until one is set.
    this.properties = this.properties.withString(2229766, "");

    setLabel("");
    setRadioUncheckable(false);

    setIndex(0);
  }

  public RadioButtonGroup(RadioButtonGroup lineToCopy, CompositeShape parent) {
    // The class adds no fields, so everything the copy carries comes from the superclass
    // constructor.
    super(lineToCopy, parent);
  }

  @Override
  public ReportComponent copyFor(CompositeShape parentToCopy) {
    return new RadioButtonGroup(this, parentToCopy);
  }

  public String getDisplayName()
  {
    // Falls back to the title when the value is empty: a value of "" gives the title, while "B"
    // gives "B".
    String t = getValue();
    if (OZ.isEmpty(t)) {
      return getTitle();
    }
    return t;
  }

  @Override
  public void drawAt(Canvas g, double d1, double d2)
  {
  }

  public void setValue(String text)
  {
    this.properties = this.properties.withString(2229776, text);
  }

  public String getValue() {
    return this.properties.getString(2229776);
  }

  public void setSendable(boolean flag) {
    this.properties = this.properties.withBoolean(2229797, flag);
  }

  public boolean isSendable() {
    return this.properties.getBoolean(2229797);
  }

  public boolean isActive() {
    return isSendable();
  }

  public void setLabel(String text) {
    this.properties = this.properties.withString(2229778, text);
  }

  public String getLabel() {
    return this.properties.getString(2229778);
  }

  public void setRadioUncheckable(boolean v) {
    this.properties = this.properties.withBoolean(2229841, v);
  }

  public boolean isRadioUncheckable() {
    return this.properties.getBoolean(2229841);
  }

  /** RADIOUNCHECKABLE: clicking the selected button of the group clears it. */
  public boolean isUncheckable() {
    return isRadioUncheckable();
  }

  /** Sets RADIOUNCHECKABLE (read back by isUncheckable). */
  public void setUncheckable(boolean uncheckable) {
    this.properties = this.properties.putBoolean(2229841, uncheckable);
  }

  public void notifyValueChanged(boolean valid)
  {
    if ((Environment.s_beForm) && (this.properties.contains(2229766)) && (!OZ.isEmpty(this.properties.getString(2229766)))) {
      runBoolScriptProperty(2229766, valid);
    }

    // This check is independent of the script above. The event goes out only when form settings
    // exist and input events are enabled, and the field name falls back to the title as in
    // getDisplayName.
    if ((Environment.s_beForm) && 
      (this.report.getDocument().getOptions().getFormSettings() != null) && 
      (this.report.getDocument().getOptions().getFormSettings().getEventOptions().isInputEventEnabled() == true)) {
      String fieldName = getValue();
      if (fieldName.length() == 0) {
        fieldName = getTitle();
      }
      ObjectArray params = new ObjectArray(String.class);
      params.appendIndex(OZ.stringOf(Integer.valueOf(this.report.getDocument().getId())));
      params.appendIndex(fieldName);
      params.appendIndex("OnValueChanged");
      params.appendIndex(valid ? "true" : "false");

      // The parameters are the document id, the field name, the event name and the validity flag
      // as text. In viewer mode 2 they are sent through ReportMessages; in any other mode they run
      // as a viewer command.
      if (this.report.getDocument().viewer.state.mode != 2)
        this.report.getDocument().viewer.commands.run("OZEFormInputEventCommand", params);
      else
        ReportMessages.sendEformInputEvent(params);
    }
  }

  public int getIndex() {
    return this.properties.getInt(2229848);
  }
  public void setIndex(int i) {
    this.properties = this.properties.withInt(2229848, i);
  }
}
