package oz.client.annotation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import collections.BaseDialog;
import collections.IntArrayList;
import collections.OZ;
import collections.ObjectArray;
import app.client.shape.ChartTextShape;
import oz.client.shape.chart.ChartConfig;
import oz.viewer.action.ViewerContext;
import oz.viewer.controls.Messages;
import oz.viewer.json.JsonObject;
import oz.viewer.resources.MessageLookup;
import oz.viewer.resources.ResourceGroup;
import oz.viewer.resources.StringTriple;

/**
 * Edits the chart type and show-data flag of several chart shapes at once. Each field is applied
 * only when all selected shapes agree on it or the user picks a new type.
 */
public class ChartEditDialog extends BaseDialog implements ActionListener, ListSelectionListener {

	/**
	 * These flags start true and showSelection only clears them. onTypeSelected sets sameChartType
	 * back to true.
	 */
	private boolean sameChartType=true;
	private boolean sameData=true;

	/**
	 * chart codes.
	 */
	private IntArrayList chartTypes=new IntArrayList();
	/**
	 * owner that owns this dialog.
	 */
	private SingleTypeShapeCollection owner;
	
	/**
	 * label lists.
	 */
	private ObjectArray labelLists=new ObjectArray(ObjectArray.class);
	/**
	 * value lists.
	 */
	private ObjectArray valueLists=new ObjectArray(ObjectArray.class);
	/**
	 * data source.
	 */
	private ResourceGroup dataSource;
	/**
	 * viewer object.
	 */
	private ViewerContext host;

	/**
	 * components in this dialog.
	 */
	private JList detailList;
	private JList typeList;
	private JTextArea descriptionArea;
	private JCheckBox showDataBox;
	private JButton okButton;
	private JButton cancelButton;
	

	/**
	 * current value.
	 */
	private String currentValue;
	/**
	 * current showdata setting.
	 */
	private boolean currentShowData;
	
	/**
	 * constructor.
	 */
	public ChartEditDialog(ViewerContext host) {
		// The dialog is modal, so showing it blocks until OK or Cancel hides it.
		super(host.frame);
		this.host=host;
		
		setModal(true);
		setResizable(false);
		setLayout(null);
		setTitle(Messages.get("chart.edit.title"));
		setSize(470, 300);
		
		Messages.init(host,this);
		
		//chart types.
		typeList=new JList();
		typeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		typeList.addListSelectionListener(this);
		//detail list.
		detailList=new JList();
		detailList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		detailList.addListSelectionListener(this);
		//scroll panes.
		JScrollPane pane=new JScrollPane(typeList);
		pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		pane.setBounds(10, 10, 145, 210);
		add(pane);
		pane=new JScrollPane(detailList);
		pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		pane.setBounds(160, 10, 295, 140);
		add(pane);
		//description area.
		descriptionArea=new JTextArea();
		descriptionArea.setWrapStyleWord(true);
		descriptionArea.setLineWrap(true);
		descriptionArea.setEditable(false);
		descriptionArea.setBorder(BorderFactory.createLoweredBevelBorder());
		descriptionArea.setBounds(160, 155, 295, 62);
		add(descriptionArea);
		//checkbox for show data.
		showDataBox=new JCheckBox();
		showDataBox.setText(MessageLookup.getString("1166_3"));
		showDataBox.setBounds(10, 235, 120, 20);
		add(showDataBox);
		//ok button.
		okButton=new JButton();
		okButton.setText(MessageLookup.getString("60014"));
		okButton.setBounds(250, 235, 100, 25);
		okButton.addActionListener(this);
		add(okButton);
		//cancel button.
		cancelButton=new JButton();
		cancelButton.setText(MessageLookup.getString("60015"));
		cancelButton.setBounds(355, 235, 100, 25);
		cancelButton.addActionListener(this);
		add(cancelButton);
		//set default button.
		getRootPane().setDefaultButton(okButton);
	}

	/**
	 * set data source.
	 * Call this method before showing the dialog.
	 * @param dataSource
	 */
	public void setDataSource(ResourceGroup dataSource) {
		this.dataSource=dataSource;
	}

	/**
	 * show the selected ones.
	 */
	public void showSelection(SingleTypeShapeCollection shapes) {
		//<1>check type
		ChartTextShape shape=(ChartTextShape)shapes.get(0).getShape();
		int chartType=shape.getChartType();
		ChartConfig codeTable=new ChartConfig();
		// If the category is not in chartTypes, index stays -1 and no type row is selected.
		int testCode=codeTable.categoryOf(chartType);
		int index=-1;
		for(int i=0;i<chartTypes.count();i++) {
			if (testCode==chartTypes.getAt(i)) {
				index=i;
				break;
			}
		}
		int lastIndex=codeTable.subCategoryOf(chartType);
		//the first value.
		boolean firstValue=shape.isShowData();
		// Shape 0 is the reference. The loop starts at 1 and compares every other shape against
		// it.
		for(int i=1;i<shapes.size();i++) {
		shape=(ChartTextShape)shapes.get(i).getShape();
		//whether same type.
		if (sameChartType) {
			if (chartType!=shape.getChartType()) sameChartType=false;
		}
		//whether same data or not.
		if (sameData) {
			if (firstValue!=shape.isShowData()) sameData=false;
		}
		}//end for i.
		//now copy type.
		if (sameChartType) {
			if (index>=chartTypes.count()) return;
			// Setting the selection here fires valueChanged. onTypeSelected then runs and fills
			// the detail list before the code below refills it.
			typeList.setSelectedIndex(index);
			//now check last.
			if (index<0 || lastIndex<0) return;
			ObjectArray lists=(ObjectArray)labelLists.getAt(index);
			Vector listData;
			//copy old labels.
			detailList.removeAll();
			listData=new Vector();
			for(int i=0;i<lists.sizeOf();i++) listData.add(lists.getAt(i));
			detailList.setListData(listData);
			//copy type.
			if (lastIndex>=labelLists.sizeOf()) return;
			detailList.setSelectedIndex(lastIndex);
			//set the current value.
			copyFieldValues(true);
			currentValue=(String)((ObjectArray)valueLists.getAt(index)).getAt(lastIndex);
			copyFieldValues(false);
		} //end if same type.
		//check data
		if (sameData) {
			// The same read, replace, write-back pattern as above, this time replacing only the
			// show-data flag.
			copyFieldValues(true);
			currentShowData=firstValue;
			copyFieldValues(false);
		} //end if same data.
	}

	/**
	 * copy field values to member boolean values.
	 * @param toMember
	 */
	private void copyFieldValues(boolean toMember) {
		if (toMember) {
			currentValue=descriptionArea.getText();
			currentShowData=showDataBox.isSelected();
		} else {
			descriptionArea.setText(currentValue);
			showDataBox.setSelected(currentShowData);
		}
	}
	
	/**
	 * apply changes to shapes collection.
	 * @param shapes
	 */
	public void applyChanges(SingleTypeShapeCollection shapes) {
		// If the shapes share neither type nor show-data, there is nothing uniform to apply.
		if (!sameChartType && !sameData) return;
		//get selected index.
		int typeCode,subCode,chartCode;
		typeCode=typeList.getSelectedIndex();
		subCode=detailList.getSelectedIndex();
		// When the type is applied, a selection in both lists is needed to build the chart code.
		if (sameChartType && (typeCode<0||subCode<0)) return;
		//compute the chart code.
		ChartConfig codeTable=new ChartConfig();
		// chartTypes maps a list row to a category code, and the detail row is the sub code within
		// it.
		chartCode=sameChartType ? codeTable.codeOf(chartTypes.getAt(typeCode), subCode) : 0;
		//the composite json.
		JsonObject json=new JsonObject();
		//new value.
		JsonObject body=new JsonObject();
		//old value.
		JsonObject oldvalue=new JsonObject();
		//now copy changes to shapes.
		if (host!=null && host.isEventEnabled()) json.put("reportname", host.getActiveReport().getParams().getReportInfo().getReportName());
		for(int i=0;i<shapes.size();i++) {
			ChartTextShape shape=(ChartTextShape)shapes.get(i).getShape();
			// Non-editable shapes are left unchanged and add nothing to the event.
			if (!shape.isEditable()) continue;
			if (host!=null && host.isEventEnabled()) json.put("compname", shape.getName());
			//change chart type.
			if (sameChartType) {
				// The old value is recorded before setChartType, so it holds the name from before
				// the change.
				if (host!=null && host.isEventEnabled()) oldvalue.put("charttype", shape.lookupLabel(shape.getChartType()));
				shape.setChartType(chartCode);
				if (host!=null && host.isEventEnabled()) body.put("charttype", shape.lookupLabel(shape.getChartType()));
			}
			//change showdata.
			if (sameData) {
				if (host!=null && host.isEventEnabled()) oldvalue.put("showdata", OZ.toObject(shape.isShowData()));
				shape.setShowData(currentShowData);
				if (host!=null && host.isEventEnabled()) body.putWithFlag("showdata", currentShowData, true);
			}
		} //end for i.
		// notify viewer.
		if (host!=null && host.isEventEnabled()) {
			json.put("newvalue", body);
			json.put("oldvalue", oldvalue);
			host.fireEvent("ChangeComp", json.finish());
		}
	}

	/**
	 * set owner.
	 * @param owner
	 */
	public void setOwner(SingleTypeShapeCollection owner) {
		this.owner=owner;
	}
	
	/**
	 * load resources.
	 * @return boolean
	 */
	@Override
	protected boolean beforeShow() {
		// groupNames and basePaths are walked in step. Row i of typeList, chartTypes, labelLists
		// and valueLists all come from the same group.
		ObjectArray groupNames,basePaths;
		groupNames=dataSource.getGroupNames();
		basePaths=dataSource.getBasePaths();
		Iterator iter1,iter2;
		iter1=groupNames.iterator();
		iter2=basePaths.iterator();
		String gname,bname;
		StringTriple triple;
		Vector listdata=new Vector();
		// Only basePaths is checked for more items, so groupNames must have at least as many
		// entries.
		while (iter2.hasNext()) {
			gname=(String)iter1.next();
			bname=(String)iter2.next();
			chartTypes.addGetIndex(OZ.toInt(gname));
			listdata.add(bname);
			triple=dataSource.findGroup(gname);
			//keys
			ObjectArray lists=triple.getFirstValue();
			labelLists.appendIndex(lists);
			//value
			lists=triple.getThirdValue();
			valueLists.appendIndex(lists);
		}
		//load types.
		typeList.setListData(listdata);
		//call showselection
		showSelection(owner);
		//ok
		return true;
	}

	/**
	 * confirm.
	 */
	void confirm() {
		// A result of 0 means OK and 1 means Cancel.
		this.result=0;
		currentShowData=showDataBox.isSelected();
		applyChanges(owner);
		setVisible(false);
	}
	
	/**
	 * called when type selected.
	 */
	void onTypeSelected() {
		// Picking a type explicitly makes it apply to every shape, even when the selection started
		// with mixed types.
		sameChartType=true;
		int index=typeList.getSelectedIndex();
		if (index<0) return;
		ObjectArray lists=(ObjectArray)labelLists.getAt(index);
		Vector listData;
		//copy old labels.
		detailList.removeAll();
		listData=new Vector();
		for(int i=0;i<lists.sizeOf();i++) listData.add(lists.getAt(i));
		detailList.setListData(listData);
		//select the first sub type.
		detailList.setSelectedIndex(0);
		copyFieldValues(true);
		currentValue=(String)((ObjectArray)valueLists.getAt(index)).getAt(0);
		copyFieldValues(false);
	}
	
	/**
	 * called when item selected.
	 */
	void onItemSelected() {
		int typeIndex,detailIndex;
		typeIndex=typeList.getSelectedIndex();
		detailIndex=detailList.getSelectedIndex();
		// This also runs while the detail list is being refilled or cleared, when either index can
		// be -1.
		if (typeIndex<0||detailIndex<0) return;
		//set current value.
		copyFieldValues(true);
		currentValue=(String)((ObjectArray)valueLists.getAt(typeIndex)).getAt(detailIndex);
		copyFieldValues(false);
	}
	
	/**
	 * do action.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource()==okButton) {
			confirm();
		} else if (e.getSource()==cancelButton) {
			this.result=1;
			setVisible(false);
		}
	}

	/**
	 * process list selection.
	 */
	public void valueChanged(ListSelectionEvent e) {
		// Both lists share this listener. Selections made in code reach it the same way as user
		// clicks.
		if (e.getSource()==typeList) {
			onTypeSelected();
		} else if (e.getSource()==detailList) {
			onItemSelected();
		}
	}
}
