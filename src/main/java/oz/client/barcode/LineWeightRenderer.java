/*
 * Paints a sample stroke and a caption for each line-weight value in a list.
 * getListCellRendererComponent sets the colours and stores the value text. paintComponent then
 * calls update, which draws the stroke between x = 3 and x = 60 and writes the caption at x = 63.
 * A plain "N pt" value draws one bar about N pixels high. A set of fixed compound values draws
 * separate strokes split by 1-pixel gaps.
 */
package oz.client.barcode;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import collections.IntRect;
import collections.OZ;

class LineWeightRenderer extends JLabel implements ListCellRenderer
	{
	final LineWeightComboBox owner;
	public LineWeightRenderer
		(	LineWeightComboBox 	p_owner		)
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
	 * Set for each cell; update replaces it with the caption it shows, such as "3 pt" or "1/8 pt".
	 */
	private String text = "";

	@Override
	public void update(Graphics g2)
		{ IntRect r = new IntRect();

		r.left    = 0;
		r.top     = 0;
		r.right   = getWidth();
		r.bottom  = getHeight();
		// Number before "pt", truncated to an int: "0.125 pt" gives 0. Compound values below never
		// use it.
		int  iIndex = text.indexOf("pt");
		int t = (int)OZ.parseNumber(OZ.leftOf(text,iIndex));

		// compound styles are drawn stroke by stroke and labelled with their total width
		IntRect gloop = new IntRect(r);
		gloop.left  = r.left + 3;
		// Right end is fixed at x = 60, whatever the cell width.
		gloop.right = 60;
		// With centre y = c, the strokes fill c-1..c and c+1..c+2, leaving a 1-pixel gap. The
		// caption is the sum 1+1+1.
		if("1 1 1 pt".equals(text)){
			gloop.top = r.getCenter().y - 1;
			gloop.bottom  =gloop.top+1;
			g2.fillRect(gloop.left, gloop .top,
				gloop.right - gloop.left, gloop.bottom - gloop.top);
			gloop.top = (int)((double)gloop.bottom + 1D);
			gloop.bottom  =gloop.top+1;
			g2.fillRect(gloop.left, gloop .top,
				gloop.right - gloop.left, gloop.bottom - gloop.top);
			text = "3 pt";
			}
		else if("1 1 2 pt".equals(text)){
			// Thin stroke c-2..c-1 and thick stroke c..c+2; 1+1+2 gives "4 pt".
			gloop.top = r.getCenter().y - 2;
			gloop.bottom  =gloop.top+1;
			g2.fillRect(gloop.left, gloop .top,
				gloop.right - gloop.left, gloop.bottom - gloop.top);
			gloop.top = (int)((double)gloop.bottom + 1D);
			gloop.bottom  =gloop.top+2;
			g2.fillRect(gloop.left, gloop .top,
				gloop.right - gloop.left, gloop.bottom - gloop.top);
			text = "4 pt";
			}
		else if("2 1 1 pt".equals(text)){
			gloop.top = r.getCenter().y - 2;
			gloop.bottom  =gloop.top+2;
			g2.fillRect(gloop.left, gloop .top,
				gloop.right - gloop.left, gloop.bottom - gloop.top);
			gloop.top = (int)((double)gloop.bottom + 1D);
			gloop.bottom  =gloop.top+1;
			g2.fillRect(gloop.left, gloop .top,
				gloop.right - gloop.left, gloop.bottom - gloop.top);
			text = "4 pt";
			}
		else if("1 1 3 pt".equals(text)){
			gloop.top = r.getCenter().y - 2;
			gloop.bottom  =gloop.top+1;
			g2.fillRect(gloop.left, gloop .top,
				gloop.right - gloop.left, gloop.bottom - gloop.top);
			gloop.top = (int)((double)gloop.bottom + 1D);
			gloop.bottom  =gloop.top+3;
			g2.fillRect(gloop.left, gloop .top,
				gloop.right - gloop.left, gloop.bottom - gloop.top);
			text = "5 pt";
			}
		else if("3 1 1 pt".equals(text)){
			gloop.top = r.getCenter().y - 2;
			gloop.bottom  =gloop.top+3;
			g2.fillRect(gloop.left, gloop .top,
				gloop.right - gloop.left, gloop.bottom - gloop.top);
			gloop.top = (int)((double)gloop.bottom + 1D);
			gloop.bottom  =gloop.top+1;
			g2.fillRect(gloop.left, gloop .top,
				gloop.right - gloop.left, gloop.bottom - gloop.top);
			text = "5 pt";
			}
		else if("1 1 1 1 1 pt".equals(text)){
			gloop.top = r.getCenter().y - 2;
			gloop.bottom  =gloop.top+1;
			g2.fillRect(gloop.left, gloop .top,
				gloop.right - gloop.left, gloop.bottom - gloop.top);
			gloop.top = (int)((double)gloop.bottom + 1D);
			gloop.bottom  =gloop.top+1;
			g2.fillRect(gloop.left, gloop .top,
				gloop.right - gloop.left, gloop.bottom - gloop.top);
			gloop.top = (int)((double)gloop.bottom + 1D);
			gloop.bottom  =gloop.top+1;
			g2.fillRect(gloop.left, gloop .top,
				gloop.right - gloop.left, gloop.bottom - gloop.top);
			text = "5 pt";
			}
		else if("1 1 2 1 1 pt".equals(text)){
			gloop.top = r.getCenter().y - 3;
			gloop.bottom  =gloop.top+1;
			g2.fillRect(gloop.left, gloop .top,
				gloop.right - gloop.left, gloop.bottom - gloop.top);
			gloop.top = r.getCenter().y - 1;
			gloop.bottom  = r.getCenter().y + 1;
			g2.fillRect(gloop.left, gloop .top,
				gloop.right - gloop.left, gloop.bottom - gloop.top);
			gloop.bottom  = r.getCenter().y + 3;
			gloop.top = (int)((double)gloop.bottom - 1D);
			g2.fillRect(gloop.left, gloop .top,
				gloop.right - gloop.left, gloop.bottom - gloop.top);
			text = "6 pt";
			}
		else {
			// Bar height is 2*(t/2), so odd weights round down: t = 3 gives 2 pixels. When that
			// height is 0 (t = 0 or 1), a 1-pixel line is drawn instead.
			gloop.top = r.getCenter().y - (t/2);
			gloop.bottom = r.getCenter().y + (t/2);
			if(gloop.bottom - gloop.top == 0)
				g2.fillRect(gloop.left, gloop.top,
					gloop.right - gloop.left, 1);
			else
				g2.fillRect(gloop.left, gloop .top,
					gloop.right - gloop.left, gloop.bottom - gloop.top);
			// Fractional weights get fraction captions.
			if("0.125 pt".equals(text))
				text= "1/8 pt";
			else if("0.250 pt".equals(text))
				text= "1/4 pt";
			}
		// Only left and top reach drawString, placing the caption baseline at y = 13 just right of
		// the stroke.
		IntRect jloop = new IntRect();
		jloop.left  = 63;

		jloop.top    = 13;
		jloop.right  = this.getWidth();
		jloop.bottom = this.getHeight();

		g2.drawString(text, jloop.left, jloop.top);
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
		text = String.valueOf (p_value);
		// Blank label text, so only the painted stroke and caption show.
		setText(" ");
		return this;
		}
	}
