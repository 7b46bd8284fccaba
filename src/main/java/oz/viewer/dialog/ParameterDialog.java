/*
 * Non-modal dialog that shows a report's request parameters, and those of each data source other
 * than "DataService", in one two-column table, then reruns the report with the edited values. init
 * binds the report and builds the table. loadParameters lists the request entries first, then each
 * data source's entries renamed "source.name". executeReport reads the rows back in that same
 * order, strips the prefixes and refreshes the report. sourceNamesPrefixed records whether the
 * data sources' entries carry the prefix, and restoreSourceNames removes it on terminate or before
 * a rebuild.
 */
package oz.viewer.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

import collections.OZ;
import collections.ObjectArray;
import oz.datamodule.NameValuePair;
import oz.datamodule.ParamSet;
import oz.viewer.action.ViewerActions;
import oz.viewer.grid.ReportViewer;
import oz.viewer.json.JsonArray;
import oz.viewer.json.JsonObject;
import oz.viewer.request.RequestSettings;
import oz.viewer.controls.Messages;

public class ParameterDialog extends JDialog 
implements ActionListener {

	static final String[] COLUMN_NAMES= {"NAME", "VALUE"};
	
	ViewerActions parentContext= null;
	ReportViewer target;
	
	private ParamSet parameters;
	private TableModel tableModel= null;
	private JTable table= null;
	private JLabel hintLabel= null;
	private JButton executeButton= null;
	private JButton terminateButton= null;
	/**
	 * True while data-source entries are renamed with their source prefix; it keeps the prefix
	 * from being added or stripped twice.
	 */
	private boolean sourceNamesPrefixed= false;
	
	public ParameterDialog(ViewerActions context) {
		
		super(context.viewer.owner);
		
		parentContext= context;
		parameters= null;
		
		hintLabel= new JLabel();
		hintLabel.setText(Messages.getMessage("parameter.dlg.detail.label"));
		hintLabel.setBounds(10, 10, 280, 20);
	
		table= new JTable();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setCellSelectionEnabled(true);
		table.setBounds(10, 30, 270, 210);
		
		JScrollPane scrollPane= new JScrollPane(table);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setBounds(10, 30, 270, 210);
		
		executeButton= new JButton();
		executeButton.setText(Messages.getMessage("parameter.dlg.execute.label"));
		executeButton.addActionListener(this);
		executeButton.setBounds(45, 250, 70, 20);
	
		terminateButton= new JButton();
		terminateButton.setText(Messages.getMessage("parameter.dlg.terminate.label"));
		terminateButton.addActionListener(this);
		terminateButton.setBounds(175, 250, 70, 20);
		
		this.setModal(false);
		this.setLayout(null);
		this.setResizable(false);
		this.setBounds(100, 100, 300, 305);
		this.setTitle(Messages.getMessage("parameter.dlg.input.parameter.label"));
		
		this.add(hintLabel);
		this.add(scrollPane);
		this.add(executeButton);
		this.add(terminateButton);
		
		getRootPane().setDefaultButton(executeButton);
		
		Messages.applyLocale(this);
	}
	
	/**
	 * Must be called before the dialog is used, because loadParameters, restoreSourceNames and
	 * executeReport all read target and parameters.
	 */
	public void init(ReportViewer report, boolean visible) {
		
		target= report;		
		parameters= report.getParams().getRequestSettings().getParameters();
		
		// Once terminate or execute has put the names back, the table is built again.
		if (visible || !sourceNamesPrefixed) {
			loadParameters();
		}
		
		// When the layout engine cannot run, execute is disabled and the button is handed to the
		// report through setComponent.
		if (!target.getLayoutEngine().isRunnable()) {
			executeButton.setEnabled(false);
			target.setComponent(executeButton);
		}
	}
	
	private void loadParameters() {
		
		// Any prefix left from an earlier build is stripped first, so a rebuild does not produce
		// names like "src.src.id".
		restoreSourceNames();
		ObjectArray params= new ObjectArray(NameValuePair.class);
		
		if (parameters != null) {
			int count= parameters.size();
			for(int i= 0; i<count; i++) {
				params.push(parameters.getEntry(i));
			}
		}
		
		ObjectArray names= target.getParams().getDataSources().getNames();
		
		for(int i= 0; i<names.length(); i++) {
			
			// The "DataService" source is skipped here and in executeReport, so the row order is
			// the same in both.
			if (((String)names.getAt(i)).compareTo("DataService") != 0) {
				
				ParamSet sourceParams= target.getParams().getDataSources().getDataSource((String)names.getAt(i)).getParamSet();
				
				if (sourceParams != null) {
					
					int length= sourceParams.size();
					
					for(int j= 0; j<length; j++) {
						
						NameValuePair entry= sourceParams.getEntry(j);
						// Renames the entry in place as "source.name", so the data source's own
						// entries now carry the prefix until executeReport writes them back or
						// restoreSourceNames removes it.
						entry.name= (String)names.getAt(i) + "." + entry.name;
						params.push(entry);
					}
				}
			}
		}
		
		sourceNamesPrefixed= true;
		tableModel= new NameValueTableModel(this, params);
		table.setModel(tableModel);
		table.getColumnModel().getColumn(0).setPreferredWidth(100);
		table.getColumnModel().getColumn(1).setPreferredWidth(200);	
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.doLayout();
	}
	
	private void executeReport() {
	
		JsonObject json= new JsonObject();
		JsonArray jsonArray= new JsonArray();
		// The rows are written back below as fresh, unprefixed entries, so the prefix flag is
		// cleared first.
		sourceNamesPrefixed= false;
		
		int length= 0;
		
		if (parameters != null) {
		
			length= parameters.size();
			// The first size() rows of the table are the request parameters, and the set is
			// emptied and refilled from them. For example, row ("id", "5") becomes id=5 and, when
			// user actions are enabled, the event string "id=5".
			parameters.clear();	
		
			for(int i=0; i<length; i++) {
	
				String name= ((String)tableModel.getValueAt(i, 0));				
				String value= ((String)tableModel.getValueAt(i, 1));
				
				parameters.put(name, value);
				
				if ((parentContext != null) && parentContext.viewer.isUserActionEnabled()) {
					jsonArray.add(name + "=" + value);
				}
			}	
		}

		ObjectArray names= target.getParams().getDataSources().getNames();
		
		for(int i= 0; i<names.length(); i++) {
			
			RequestSettings source= target.getParams().getDataSources().getDataSource((String)names.getAt(i));
			ParamSet params= source.getParamSet();
			
			if (params != null && !((String)names.getAt(i)).equals("DataService")) {
				
				// length becomes the end index of this source's rows. With 2 request rows and a
				// source of 3 entries, rows 2 to 4 are read.
				length= (length + params.size());
				
				int count= params.size();
				params.clear();
				
				// rows of this data source follow the previous ones in the table
				for(int j= length - count; j<length; j++) {
					
					String name= ((String)tableModel.getValueAt(j, 0));
					// The name is split at its first dot: "db1.id" gives prefix "db1" and key
					// "id". Only rows whose prefix equals the source label are stored back.
					String prefix= OZ.substring(name, 0, name.indexOf('.'));
					String key= OZ.substringFrom(name, name.indexOf('.') + 1);
					String value= ((String)tableModel.getValueAt(j, 1));
					
					if (OZ.compare(prefix, source.getLabel()) == 0) {
						params.put(key, value);
						
						if (parentContext != null && parentContext.viewer.isUserActionEnabled()) {
							jsonArray.add(name + "=" + value);
						}
					}
				}
			}			
		}
		
		executeButton.setEnabled(false);
		target.setComponent(executeButton);
		
		target.reset();
		
		try {
			// When refresh returns false or throws, the page is shown again and the dialog is
			// hidden. The canvas reset, the Parameter event and ShowTabTask are then skipped.
			if (!target.refresh()) {
				parentContext.viewer.showPage(target, true);
				setVisible(false);
				return;
			}
		}
		catch(Exception ex) {
			OZ.SEND_ERROR(ex.getMessage());
			parentContext.viewer.showPage(target, true);
			setVisible(false);
			return;
		}
	
		target.resetCanvas();
		
		if (parentContext != null && parentContext.viewer.isUserActionEnabled()) {

			// The event payload holds the "name=value" strings gathered above and the active
			// report's name.
			json.put("parameter", jsonArray);			
			json.put("reportname", parentContext.viewer.getActiveReport().getParams().getRequestSettings().getReportName());
			
			parentContext.viewer.fireEvent("Parameter", json.finish());
		}
	
		(new ShowTabTask(this)).start();		
	}

	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == executeButton) {
			
			// Commits any edit still open in a cell, so the last typed value is in the model
			// before executeReport reads it.
			if (table.getCellEditor() != null) {
				table.getCellEditor().stopCellEditing();
			}
						
			executeReport();
		}
		else {
			// Any other source, here the terminate button, puts the original names back and hides
			// the dialog without running the report.
			restoreSourceNames();
			setVisible(false);
		}
	}
	
	/**
	 * Undoes the renaming done by loadParameters. For each non-"DataService" source, entries
	 * starting with "source." lose that prefix, so "db1.id" becomes "id". Nothing happens when the
	 * flag is already false.
	 */
	private void restoreSourceNames() {
		if (!sourceNamesPrefixed) {
			return;
		}
		sourceNamesPrefixed= false;
		ObjectArray names= target.getParams().getDataSources().getNames();
		for(int i= 0; i<names.length(); i++) {
			String source= (String)names.getAt(i);
			if (source.compareTo("DataService") != 0) {
				ParamSet sourceParams= target.getParams().getDataSources().getDataSource(source).getParamSet();
				if (sourceParams != null) {
					for(int j= 0; j<sourceParams.size(); j++) {
						NameValuePair entry= sourceParams.getEntry(j);
						if (entry.name.startsWith(source + ".")) {
							entry.name= entry.name.substring(source.length() + 1);
						}
					}
				}
			}
		}
	}
}
