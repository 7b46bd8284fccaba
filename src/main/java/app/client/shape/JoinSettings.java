/*
 * Field settings for joining two datasets: the left and right key and dataset names, the join type
 * and a skip-sorting flag. setProperty fills them from template property names, but only after the
 * base class has declined the name.
 */
package app.client.shape;

import collections.OZ;
import collections.ObjectArray;

public class JoinSettings extends FieldSettings
{
    private String leftKey = "";
    private String rightKey = "";
    private String leftDataset = "";
    private String rightDataset = "";
    /**
     * 0 for INNER (the default), 1 for LEFTOUTER and -1 for CROSS.
     */
    private int joinType = 0;
    public ObjectArray fieldRefs = new ObjectArray(FieldBinding.class);
    public ObjectArray leftNames = new ObjectArray(String.class);
    public ObjectArray rightNames = new ObjectArray(String.class);
    private boolean skipSorting = false;

    public JoinSettings()
    {
        // Starts exportable, so ItemRegistry.addUnavailableNames leaves it out unless the flag is
        // later cleared.
        this.exportable = true;
    }

    public String getLeftKey()
    {
        return this.leftKey;
    }

    public String getRightKey()
    {
        return this.rightKey;
    }

    public String getLeftDataset()
    {
        return this.leftDataset;
    }

    public String getRightDataset()
    {
        return this.rightDataset;
    }

    public int getJoinType()
    {
        return this.joinType;
    }

    public boolean isSkipSorting()
    {
        return this.skipSorting;
    }

    @Override
    public boolean setProperty(String name, String newVal)
    {
        if (super.setProperty(name, newVal)) {
            return true;
        }
        if (OZ.compareText(name, "LEFTODI") == 0) {
            this.leftKey = newVal;
        } else if (OZ.compareText(name, "RIGHTODI") == 0) {
            this.rightKey = newVal;
        } else if (OZ.compareText(name, "LEFTDATASET") == 0) {
            this.leftDataset = newVal;
        } else if (OZ.compareText(name, "RIGHTDATASET") == 0) {
            this.rightDataset = newVal;
        } else if (OZ.compareText(name, "JOINTYPE") == 0) {
            // An unrecognised JOINTYPE value keeps the current type, but the property still counts
            // as handled.
            if (OZ.compareText(newVal, "INNER") == 0) {
                this.joinType = 0;
            } else if (OZ.compareText(newVal, "LEFTOUTER") == 0) {
                this.joinType = 1;
            } else if (OZ.compareText(newVal, "CROSS") == 0) {
                this.joinType = -1;
            }
        } else if (OZ.compareText(name, "SKIPSORTING") == 0) {
            // Only the text "true" sets the flag; any other value clears it.
            this.skipSorting = (OZ.compareText(newVal, "true") == 0);
        } else {
            return false;
        }
        return true;
    }
}
