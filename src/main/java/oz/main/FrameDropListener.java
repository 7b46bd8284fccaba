/*
 * Handles files dropped onto the viewer frame. Each dropped file whose path contains ".ozd" opens
 * at once as a document. A pair of .ozr and .sdm files becomes a set of connection parameters that
 * load the report locally with scheduled data. Any exception during the drop rejects it.
 */
package oz.main;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.util.List;

import collections.OZ;
import oz.viewer.action.ViewerContext;

public class FrameDropListener
        implements DropTargetListener
{
    private ViewerContext viewer = null;

    public FrameDropListener(ViewerContext viewer)
    {
        this.viewer = viewer;
    }

    public void drop(DropTargetDropEvent dtde)
    {
        try
        {
            Transferable tr = dtde.getTransferable();
            DataFlavor[] flavors = tr.getTransferDataFlavors();

            String ozReport = "";
            String sdmReport = "";

            for (int i = 0; i < flavors.length; i++) {
                if (flavors[i].isFlavorJavaFileListType())
                {
                    // Accepted once for each file-list flavor the transfer offers.
                    dtde.acceptDrop(1073741824);

                    List files = (List)tr.getTransferData(flavors[i]);
                    for (int j = 0; j < files.size(); j++)
                    {
                        File file = (File)files.get(j);

                        String fileName = file.getAbsolutePath();
                        String fn = fileName.toLowerCase();
                        // Matching uses indexOf on the whole lowercased path, so a folder name can
                        // also match. Paths without ".ozd" are kept as the report or
                        // scheduled-data file, and a later file of the same kind replaces an
                        // earlier one; "C:\r\a.ozr" becomes ozReport.
                        if (fn.indexOf(".ozd") == -1)
                        {
                            if (fn.indexOf(".ozr") > 0)
                                ozReport = fileName;
                            else if (fn.indexOf(".sdm") > 0)
                                sdmReport = fileName;
                        } else {
                            this.viewer.openNamedPage(fileName);
                        }
                    }
                }

            }

            // Completed as successful even when no file matched any of the extensions.
            dtde.dropComplete(true);

            // Parameters are applied only when both an .ozr and an .sdm were dropped; either one
            // alone is ignored.
            if ((!OZ.isEmpty(ozReport)) && (!OZ.isEmpty(sdmReport)))
            {
                String params = 
                        String.format("connection.datafromserver=false\nconnection.formfromserver=false\nconnection.reportname=%s\nconnection.usescheduleddata=%s", new Object[] { ozReport, sdmReport });

                this.viewer.applyParams(params, "\n");
            }
        }
        catch (Exception ex)
        {
            dtde.rejectDrop();
        }
    }

    /**
     * The drag callbacks do nothing, so they neither accept nor reject a drag while it is still in
     * progress.
     */
    public void dragEnter(DropTargetDragEvent dtde)
    {
    }

    public void dragExit(DropTargetEvent dte)
    {
    }

    public void dragOver(DropTargetDragEvent dtde)
    {
    }

    public void dropActionChanged(DropTargetDragEvent dtde)
    {
    }
}
