/*
 * Paints a preview of a dash pattern as a list cell, for use in a combo box.
 * getListCellRendererComponent sets the colours and stores the cell value as a comma-separated
 * string. When Swing paints the cell, paintComponent calls update, which parses that string into
 * segment and gap widths. It then fills a strip 2 pixels high, centred vertically, with repeated
 * segments from x = 3 to three pixels short of the right edge.
 */
package oz.client.barcode;

import java.awt.Component;
import java.awt.Graphics;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import collections.IntRect;
import collections.OZ;
import collections.ObjectArray;

class DashPatternRenderer extends JLabel implements ListCellRenderer
	{
	final EditableComboBox	owner;

	public DashPatternRenderer
		(	EditableComboBox	p_owner		)
		{ super();

		owner = p_owner;
		setOpaque(true);
		}

	//////////////////////////////////////////
	@Override
	public void paintComponent (Graphics g)
		{
		super.paintComponent(g);
		update(g);
		}

	/**
	 * Value of the cell most recently handed to getListCellRendererComponent; update reads it, so
	 * that method must run before each paint.
	 */
	private String text = "";

	@Override
	public void update(Graphics g2)
		{ ObjectArray list = new ObjectArray(String.class);
		StringTokenizer st = new StringTokenizer (text, ",");
		while(st.hasMoreTokens())
			list.appendIndex(st.nextToken());
		int count = list.length();
		int width2 = 0;
		int width1 = 5;
		int space  = 0;
		int height  = 2;
		// Two tokens "a,b" give both segments width a and gap b; four or six tokens give first
		// segment token 0, gap token 1 and second segment token 2, and any later tokens are
		// ignored. Any other count keeps width 5, width2 0 and gap 0, which draws solid 5-pixel
		// segments back to back.
		switch(count) {
			case 2:
				// solid , space;
				width1 = width2 = OZ.parseInt((String)list.getAt(0));
				space = 				OZ.parseInt((String)list.getAt(1));
				break;
			case 4:
			case 6:
				// solid , space, solid, [ space , solid ];
				width1 = OZ.parseInt((String)list.getAt(0));
				space = 				OZ.parseInt((String)list.getAt(1));
				width2 = OZ.parseInt((String)list.getAt(2));
				break;
			default:
			}

		IntRect master = new IntRect();
		master.left    = 0;
		master.top     = 0;
		master.right   = this.getWidth()-3;
		master.bottom  = this.getHeight();


		// This is a copy of master, so master keeps its bounds while lloop is adjusted.
		IntRect lloop = new IntRect(master);
		// Strip runs from x = 3 to width - 3. Example "4,2": segments fill 3..7 and 9..13, then
		// the next pass starts at 15.
		lloop.left  += 3;
		lloop.top = master.getCenter().y - (height/2);
		lloop.bottom = master.getCenter().y - (height/2) + height;

		for(int s = lloop.left; s < lloop.right; ){
			IntRect gloop = new IntRect(lloop);
			gloop.left = s;
			gloop.right = gloop.left + width1;
			// Stops at the first segment that intersect reports as not overlapping the strip.
			if (!gloop.intersect (gloop, lloop))
				break;
			g2.fillRect(gloop.left, gloop.top,
				gloop.right - gloop.left, gloop.bottom - gloop.top);
			IntRect kloop = new IntRect(lloop);
			kloop.left = space + gloop.right;
			kloop.right = kloop.left + width2;
			// An empty second segment, as when width2 is 0, skips the overlap test, so it does not
			// end the loop.
			if (!kloop.isEmpty() && !kloop.intersect (kloop, lloop))
				break;
			g2.fillRect(kloop.left, kloop.top,
				kloop.right - kloop.left, gloop.bottom - kloop.top);
			// Only six-token patterns draw a third segment, which reuses width2 and the same gap.
			if(count != 6) {
				s = kloop.right + space;
				continue;
				}
			IntRect hloop = new IntRect(lloop);
			hloop.left = space + kloop.right;
			hloop.right = hloop.left + width2;
			if (!hloop.isEmpty() && !hloop.intersect (hloop, lloop))
				break;
			g2.fillRect(hloop.left, hloop.top,
				hloop.right - hloop.left, hloop.bottom - hloop.top);
			s = hloop.right + space;
			}
		}

	//////////////////////////////////////////
	@Override
	public Component getListCellRendererComponent
		(	JList	 			p_list		,
			Object 				p_value		,
			int					p_index		,
			boolean 			p_isSelected,
			boolean 			p_cellHasFocus
		)
		{
		if (p_isSelected) {
			setBackground (p_list.getSelectionBackground());
			setForeground (p_list.getSelectionForeground());
			}
		else {
			setBackground (p_list.getBackground());
			setForeground (p_list.getForeground());
			}
		// Spaces become commas, so a value such as "4 2" parses the same as "4,2".
		text = String.valueOf (p_value);
		text= text.replace (" ", ",");
		// Blank label text, so only the painted pattern shows in the cell.
		setText(" ");
		return this;
		}
	}
