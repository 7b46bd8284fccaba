/*
 * Modal property dialog whose tabbed pages depend on the kind and type of a ChartLabelShape. The
 * constructor places the tab pane and the OK and Cancel buttons at fixed pixel bounds. setTarget
 * must run before the dialog is shown, because it picks and adds the pages. beforeShow then labels
 * the buttons, builds a preview label and loads the selected page, and each tab switch loads the
 * newly selected page. OK commits every page and sets result to 0, while Cancel sets result to 1
 * and commits nothing.
 */
package oz.client.barcode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import collections.BaseDialog;
import collections.OZ;
import oz.client.annotation.SingleTypeShapeCollection;
import app.client.shape.ChartLabelShape;
import app.client.shape.CompositeShape;
import app.client.shape.ShapeCodes;
import oz.cframework.cp.io.Environment;
import oz.viewer.action.ViewerContext;
import oz.viewer.controls.Messages;
import oz.viewer.resources.MessageLookup;

/**
	The ChartLabel property sheet.
*/
public class LineStyleDialog extends BaseDialog implements ActionListener, ChangeListener
	{
	/**
	 * Shape being edited, set by setTarget and returned by getLabelShape.
	 */
	public ChartLabelShape shape = null;
	public SingleTypeShapeCollection owner = null;
	public ViewerContext viewer = null;

	public ParagraphAttributesPanel solidPage = new ParagraphAttributesPanel();
	public FontFormatPanel dashPage = new FontFormatPanel();
	public FillFormatPanel arrowPage = new FillFormatPanel();
	public BorderLineDialog endPage = new BorderLineDialog();
	public WordWrapPanel optionsPage = new WordWrapPanel();
	public  ImageStylePanel singlePage = new ImageStylePanel();
	public BarcodeFormatPanel  fillPage = new BarcodeFormatPanel ();
	public Pdf417Panel  pictPage = new Pdf417Panel ();
	public QrPanel cornerPage = new QrPanel();
	public DataMatrixPanel  extraPage = new DataMatrixPanel ();

	/**
	 * Created anew by showPreview each time the dialog is about to be shown.
	 */
	public  PreviewLabel preview = null;

	protected JTabbedPane tabs = new JTabbedPane();
	private JButton okButton;
	private JButton cancelButton;
	/**
	 * Constructor flag that also gives types 52 and 53 the end page in setTarget.
	 */
	private boolean allowArrows = false;

	/** Default property sheet */
	public LineStyleDialog
		(	String						title		,
			ViewerContext				v			,
			boolean						arrows
		)
		{
		super (v.frame);
		viewer = v;

		setModal (true);
		setResizable (false);
		// Null layout, so each component is placed by its own setBounds call.
		setLayout (null);
		setSize (495, 470);
		Messages.centerOnContainer (v, this);

		tabs.addChangeListener (this);
		tabs.setBounds (10, 10, 470, 395);
		add (tabs);

		okButton = new JButton();
		okButton.addActionListener (this);
		okButton.setBounds (315, 410, 80, 25);
		add (okButton);

		cancelButton = new JButton ();
		cancelButton.addActionListener (this);
		cancelButton.setBounds (400, 410, 80, 25);
		add (cancelButton);
		getRootPane().setDefaultButton (okButton);
		allowArrows = arrows;
		}

		/**
		 * Arrow-marker types get the solid, dash and arrow pages, plus the end page for type 57,
		 * for the listed types when Environment.s_beForm is set, or for 52 and 53 when arrows are
		 * allowed; their options page stays enabled only for type 54. Other shapes are chosen by
		 * kind: kinds 1 and 8 get four pages, while the rest get their kind-specific page (none
		 * for unlisted kinds), then the arrow and end pages, with options disabled. The options
		 * page is always added last.
		 */
		public void setTarget
		(	ChartLabelShape		shape			,
			SingleTypeShapeCollection	p_owner
		)
		{
		this.shape = shape;
		this.owner = p_owner;
		if (ShapeCodes.isArrowMarker (shape.getType())) {
			addPage (solidPage);
			addPage (dashPage);
			addPage (arrowPage);
			if (shape.getType() == 57 ||
				Environment.s_beForm && (
					shape.getType() == 54 ||
					shape.getType() == 55 ||
					shape.getType() == 59 ||
					shape.getType() == 60 ||
					shape.getType() == 82 ||
					shape.getType() == 51 ||
					shape.getType() == 58
				))
				addPage (endPage);
			if  (allowArrows &&
				(shape.getType() == 53 ||
				 shape.getType() == 52))
				addPage (endPage);
			if (shape.getType() != 54)
				optionsPage.setTypeEnabled (false);
			shape.setMode (1);
			}
		else {
			if (shape.getKind() == 1 ||
				shape.getKind() == 8) {
				addPage (solidPage);
				addPage (dashPage);
				addPage (arrowPage);
				addPage (endPage);
				}
			else {
				if (shape.getKind() == 2)
					addPage(singlePage);
				else if (shape.getKind() == 3){
					addPage (fillPage);
					addPage (dashPage);
					}
				else if (shape.getKind() == 7)
					addPage (pictPage);
				else if (shape.getKind() == 9)
					addPage (cornerPage );
				else if (shape.getKind() == 10)
					addPage (extraPage );
				addPage (arrowPage);
				addPage (endPage);
				optionsPage.setTypeEnabled (false);
				}
			}
		addPage (optionsPage);
		}

	/** Add a property page */
	private void addPage(BaseChangePanel pp)
		{ pp.setDialog(this);
		tabs.addTab (pp.getTitle(), pp);
		}

	ChartLabelShape getLabelShape()
		{ return shape; }

	SingleTypeShapeCollection getShapes()
		{ return owner; }

	public void setOptionsEnabled(boolean b)
		{ optionsPage.setTypeEnabled(b);
		}

	/** Set the title */
	public void setDialogTitle (String str)
		{ setTitle(str);
		}

	/**
	 * Commits every tab in tab order; the cast holds because addPage is the only place tabs are
	 * added.
	 */
	void refreshTabs()
		{ int max = tabs.getTabCount();
		for(int i1 = 0; i1 < max; i1++)
			{ BaseChangePanel pp = (BaseChangePanel)tabs.getComponentAt(i1);
			pp.commit();
			}
		}

	/**
	 * Commits before hiding, so changes are already applied when the modal show call returns to
	 * the caller.
	 */
	void accept()
		{ result = 0;
		refreshTabs();
		hideDialog();
		}

	private void hideDialog()
		{ setVisible (false); }

	void cancel()
		{ result = 1;
		hideDialog();
		}

	/**
	 * Requires setTarget to have run, since it calls shape.copyFor. The preview label is 370 x 87,
	 * and its shape fills 0,0 to 369,86 and is set fixed and read-only. It shows message 60017, or
	 * a two-line sample when that message is blank.
	 */
	void showPreview ()
		{
		preview = new PreviewLabel(this);
		preview.setBounds(0, 0, 370, 87);
		preview.setVisible(true);
		preview.getShape();
		ChartLabelShape ShowTheLabel2 = (ChartLabelShape)shape.copyFor((CompositeShape)null);
		preview.setShape(ShowTheLabel2);

		String s = MessageLookup.getString("60017");
		if (OZ.isBlank (s))
			s = "AaBbYyZz123\nAaBbYyZz123";
		 preview.getShape ().setText(s);
		 preview.getShape ()	.setLeft		(0.0);
		 preview.getShape ()	.setTop		(0.0);
		 preview.getShape ()	.setRight	(369.0);
		 preview.getShape ()	.setBottom	(86.0);
		 preview.getShape ()	.setFixed (true);
		 preview.getShape ()	.setReadOnly (true);
		 }

	 PreviewLabel getPreview ()
		{
		return preview; }

	@Override
	protected boolean beforeShow ()
		{ String str = MessageLookup.getString("60014");
		if (OZ.isEmpty (str))
			str = "Ok";
		String str2 = MessageLookup.getString("60015");
		if (OZ.isEmpty (str2))
			str2 = "Cancel";

		if( null != okButton  )
			{
			okButton.setText (str);
			}
		if( null != cancelButton  )
			{
			cancelButton.setText (str2);
			}
		showPreview ();
		activateSelectedTab();
		return	(true );
		}

	public void actionPerformed (ActionEvent action)
		{ if (action.getSource() == okButton)
			accept();
		else if (action.getSource() == cancelButton)
			cancel();
		}

	/**
	 * Needs at least one tab; setTarget always adds the options page, so this holds once it has
	 * run.
	 */
	private void activateSelectedTab()
		{
		((BaseChangePanel)tabs.getSelectedComponent()).ensureLoaded();
		((BaseChangePanel)tabs.getSelectedComponent()).close();
		}

	/**
	 * Fires when the selected tab changes, including when the first tab is added during setTarget.
	 */
	public void stateChanged (ChangeEvent e)
		{ activateSelectedTab();
		}
	}
