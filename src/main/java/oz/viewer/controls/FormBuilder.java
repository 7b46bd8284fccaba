/*
 * Builds form input controls for a report from its shape descriptors and keeps them in panels, in
 * creation order. The constructor calls buildFields, which makes a combo box for each type 1
 * descriptor and a label field for each type 2 descriptor, each optionally preceded by a static
 * text label. Both field kinds take their current value from lookupValue, which reads either
 * report parameters (data source "OZFormParam") or a named data source's attributes. refresh
 * reruns that lookup on existing fields, and addAllTo places every panel, each followed by a
 * spacer, on a toolbar.
 */
package oz.viewer.controls;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import collections.OZ;
import collections.ObjectArray;
import collections.ResultHolder;
import app.client.shape.DataSourceInfo;
import app.client.shape.ShapeDescriptor;
import oz.datamodule.ParamSet;
import oz.util.StringUtil;
import oz.viewer.action.ViewerActions;
import oz.viewer.canvas.PageComponent;

public class FormBuilder {
  
  private ViewerActions context;
  
  /**
   * Every created component, static labels included, in build order; addAllTo, refresh and the
   * enable and visible setters all iterate it in that order.
   */
  public ObjectArray panels = new ObjectArray(PageComponent.class);
  
  public FormBuilder(ViewerActions context) {
    this.context = context;    
    // Fields are built once, at construction. buildFields does not clear panels, so a second call
    // would append a second set.
    buildFields();
  }
  
  public void buildFields() {
    
    // Starts empty, so without a report viewer the loop below builds nothing.
    ObjectArray descriptors = new ObjectArray(ShapeDescriptor.class);
              
    // The other methods use getReportViewer() without this check; they only run for an existing
    // descriptor, which requires a report viewer here.
    if (context.viewer.getReportViewer() != null) {
      descriptors = context.viewer.getReportViewer().getReport().getDescriptors();
    }
    
    Object values = null;
    
    for (int i = 0; i < descriptors.length(); i++) {
      
      ShapeDescriptor descriptor = (ShapeDescriptor)(descriptors.getAt(i));
      
      // The descriptor's label is used as the data source name and its title as the parameter
      // name; both go to lookupValue and are stored on the field.
      String dataSource = descriptor.getLabel();
      String param = descriptor.getTitle();
      
      String code = descriptor.getCode();
            
      // Descriptors of any type other than 1 or 2 are skipped. A non-empty code adds a static text
      // label directly before the field.
      if (descriptor.getTypeId() == 1) {   
        if (code.length() > 0) {
          addStaticText(descriptor);
        }        
        addComboField(dataSource, param, descriptor);
      }
      else if (descriptor.getTypeId() == 2) {
        if (code.length() > 0) {
          addStaticText(descriptor);
        } 
        addLabelField(dataSource, param, descriptor);
      }           
    }
  }
  
  public void addComboField(String dataSource, String param, ShapeDescriptor descriptor) {
    
    ComboBoxPanel combo = new ComboBoxPanel(context, descriptor.getOrder());
    
    // The preferred width comes from getFlags(); the height is a fixed 19 pixels, the same as the
    // other components.
    combo.getPanel().setPreferredSize(new Dimension(descriptor.getFlags(), 19));
    
    ObjectArray leftValues = null;
    ObjectArray rightValues = null;
    
    String leftValuesText = descriptor.getPrimaryKey();
    
    // When the primary key text contains "#OZFormParam.", the item list comes from the report
    // viewer's parameter set instead of the descriptor's stored values.
    int paramIndex = leftValuesText.indexOf("#OZFormParam.");
    if (paramIndex > -1) {
      ParamSet paramSet = context.viewer.getReportViewer().getParams().getSet().getValues();
      if (paramSet != null) {
        // Overwrites param with the name after the marker. The start is paramIndex + 13, and the
        // count leaves out the text's last character; for example "#OZFormParam.city#" (length 18)
        // gives start 13 and count 18 - 0 - 13 - 1 = 4. The new param is also used by lookupValue
        // and setTitle below.
        param = OZ.substring(leftValuesText, paramIndex + "#OZFormParam.".length(), leftValuesText.length() - paramIndex - "#OZFormParam.".length() - 1);    
        
        for (int j = 0; j < paramSet.size(); j++) {
          if (paramSet.getEntry(j).name.equals(param)) {
            leftValues = new ObjectArray(String.class);
            // The parameter value holds the items separated by "$OZ$", and the first entry with a
            // matching name is used. If no entry matches, leftValues stays null and the combo gets
            // no items.
            leftValues.addAll(StringUtil.split("$OZ$", paramSet.getEntry(j).value));
            break;
          }
        }
      }
    }
    else {
      leftValues = descriptor.getPrimaryValues();
    }
    
    String rightValuesText = descriptor.getSecondaryKey();
    
    // Same extraction for the secondary key; if both keys contain the marker, param ends up as the
    // name taken from the secondary key.
    paramIndex = rightValuesText.indexOf("#OZFormParam.");
    if (paramIndex > -1) {
      ParamSet paramSet = context.viewer.getReportViewer().getParams().getSet().getValues();
      if (paramSet != null) {
        param = OZ.substring(rightValuesText, paramIndex + "#OZFormParam.".length(), rightValuesText.length() - paramIndex - "#OZFormParam.".length() - 1);    
        
        for (int j = 0; j < paramSet.size(); j++) {
          if (paramSet.getEntry(j).name.equals(param)) {
            rightValues = new ObjectArray(String.class);
            rightValues.addAll(StringUtil.split("$OZ$", paramSet.getEntry(j).value));
            break;
          }
        }
      }
    }
    else {
      rightValues = descriptor.getSecondaryValues();
    }
    
    String paramValue = lookupValue(dataSource, param);
    boolean paramValueFound = false;
    
    if (leftValues != null) {
      for (int j = 0; j < leftValues.length(); j++) {
        String left = (String)(leftValues.getAt(j));     
        String right = "";
        
        // Items are paired by position; a missing secondary entry gives an empty right-hand value.
        if (rightValues != null && rightValues.length() > j) {
          right = (String)(rightValues.getAt(j));
        }
        
        combo.beginUpdate();
        combo.getComboBox().addItem(new ZoomItem(right, left));
        // Only the right-hand value is matched against paramValue. There is no break, so the last
        // match stays selected; for example right values "A","B","A" with paramValue "A" leave
        // index 2 selected.
        if (paramValue.equals(right)) {
          combo.getComboBox().setSelectedIndex(j);
          paramValueFound = true;
        }
        combo.endUpdate();
      }          
    }      
    
    // Clears the selection when the looked-up value is not in the list, although setValue below
    // still stores that value.
    if (!paramValueFound) {
      combo.beginUpdate();
      combo.getComboBox().setSelectedIndex(-1);
      combo.endUpdate();
    }
    
    combo.setAlignment(0);
    combo.setValue(paramValue);
    
    combo.setName(dataSource);
    combo.setTitle(param);    
    
    panels.appendIndex(combo);
    
  }
  
  public void addLabelField(String dataSource, String param, ShapeDescriptor descriptor) {
    
    EnterSubmitField field = new EnterSubmitField(context, descriptor.getOrder());
    field.getPanel().setPreferredSize(new Dimension(descriptor.getFlags(), 19));
    field.getPanel().setBorder(Messages.BORDER);
    String value = lookupValue(dataSource, param);
    field.getLabel().setHorizontalAlignment(SwingConstants.CENTER);
    field.getLabel().setText(value);  
    
    field.setAlignment(1);
    field.setValue(value);
    
    // Appended before setName and setTitle are called; this has no effect on the outcome, since
    // panels holds the same object.
    panels.appendIndex(field);
    
    field.setName(dataSource);
    field.setTitle(param);    
    
  }
  
  public void addStaticText(ShapeDescriptor descriptor) {
    LabelComponent labelPanel = new LabelComponent();
    labelPanel.getLabel().setOpaque(false);
    // The width is the pixel width of the code text in the panel's own font; this label uses
    // setSize, whereas the fields use setPreferredSize.
    labelPanel.getPanel().setSize(new Dimension(OZ.measureWidth(labelPanel.getPanel().getFont(), descriptor.getCode()), 19));  
    
    labelPanel.setAlignment(2);
    labelPanel.getLabel().setText(descriptor.getCode());        
    panels.appendIndex(labelPanel);    
  }
  
  public String lookupValue(String dataSource, String param) {
    // Falls back to the empty string when no source supplies the parameter.
    String result = "";
    
    // For "OZFormParam", a settings entry keyed "dataSource,param" (for example
    // "OZFormParam,city") takes precedence over the report's parameter set.
    if (dataSource.equals("OZFormParam")) {
      if (context.viewer.getReportViewer().settings.size() > 0)  {
        String key = String.format("%s,%s", dataSource, param);   
        if (context.viewer.getReportViewer().settings.containsKey(key)) {
          return (String)(context.viewer.getReportViewer().settings.get(key));
        }
      }
      
      ParamSet paramSet = context.viewer.getReportViewer().getReport().getParamSet();        
      // lookup fills value.value through the holder and returns whether the name was found; on a
      // miss, result stays "".
      ResultHolder value = new ResultHolder("");
      if (paramSet.lookup(param, value)) {
        result = (String)(value.value);
      }
    }
    else {
      ObjectArray sources = context.viewer.getReportViewer().getReport().getDataSources();
      
      // All data sources are scanned without stopping at the first name match, so a later
      // same-named source that has the parameter overrides an earlier one.
      for (int i = 0; i < sources.getSize(); i++) {
        DataSourceInfo dataSourceInfo = (DataSourceInfo)(sources.get(i));
        if (dataSourceInfo.getName().equals(dataSource))  {
          
          ParamSet paramSet = null;
          
          paramSet = dataSourceInfo.attributeSet;
        
          if (paramSet != null) {
            for (int j = 0; j < paramSet.size(); j++) {
              if (paramSet.getEntry(j).name.equals(param)) {
                result = paramSet.getEntry(j).value;
                break;
              }
            }
          }
          
        }
      }
    }
    
    return result;
  }
  
  public void setFieldsEnabled(boolean enabled) {  
    
    // Acts on each component's outer panel, static labels included.
    int count = panels.getSize();
    
    for (int i = 0; i < count; i++) {
      ((PageComponent)(panels.get(i))).getPanel().setEnabled(enabled);
    }
  }
  
  public void setFieldsVisible(boolean visible) {  
    
    int count = panels.getSize();
    
    for (int i = 0; i < count; i++) {
      ((PageComponent)(panels.get(i))).getPanel().setVisible(visible);
    }
  }
  
  /**
   * Shows each field's current value again, read from its data source as the fields were built
   * (lookupValue); the hub refreshes the form panel so when the toolbar follows the active report.
   */
  public void refresh() {
    // Only combo boxes and label fields are updated; static text labels have no lookup and are
    // passed over. getNote and getSubtitle are supplied as the data source and parameter name.
    for (int i = 0; i < panels.getSize(); i++) {
      PageComponent field = (PageComponent) panels.get(i);
      if (field instanceof ComboBoxPanel) {
        String value = lookupValue(field.getNote(), field.getSubtitle());
        ComboBoxPanel combo = (ComboBoxPanel) field;
        combo.beginUpdate();
        combo.getComboBox().setSelectedIndex(-1);
        // Unlike addComboField, the first matching item wins here because of the break; with no
        // match, the selection stays at -1.
        for (int j = 0; j < combo.getComboBox().getItemCount(); j++) {
          if (value.equals(((ZoomItem) combo.getComboBox().getItemAt(j)).value)) {
            combo.getComboBox().setSelectedIndex(j);
            break;
          }
        }
        combo.endUpdate();
        combo.setValue(value);
      }
      else if (field instanceof EnterSubmitField) {
        String value = lookupValue(field.getNote(), field.getSubtitle());
        ((EnterSubmitField) field).getLabel().setText(value);
        field.setValue(value);
      }
    }
  }

  public void addAllTo(ViewerToolBarBase panel) {
    int count = panels.getSize();
    
    for (int i = 0; i < count; i++) {
      panel.add(((PageComponent)(panels.get(i))).getPanel());
      
      JLabel label = new JLabel();
      // A 3 x 19 empty label after each panel provides spacing, so the toolbar receives two
      // components per field.
      label.setPreferredSize(new Dimension(3, 19));
      panel.add(label);
    }
  }
 
}
