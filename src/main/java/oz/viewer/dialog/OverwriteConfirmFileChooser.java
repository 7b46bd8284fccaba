/*
 * File chooser that asks for confirmation before accepting a file that already exists, so an
 * existing file is approved only after a Yes.
 */
package oz.viewer.dialog;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import oz.viewer.controls.Messages;

public class OverwriteConfirmFileChooser extends JFileChooser {

	public OverwriteConfirmFileChooser() {
	}
	
	@Override
	public void approveSelection() {

		File file= new File(this.getSelectedFile().getAbsolutePath());

		if (file.exists()) {

			String title= Messages.getMessage("export.msg.confirm.title");
			int answer= JOptionPane.showConfirmDialog(this, file.getName() + Messages.getMessage("export.msg.confirm"), 
					title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE );
			
			// No, or closing the prompt, returns without approving and leaves the chooser open for
			// another choice.
			if (answer==JOptionPane.YES_OPTION) {
				super.approveSelection();
			}
			return;
		}
		
		super.approveSelection();
	}

}
