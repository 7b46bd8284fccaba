/*
 * Scan text, position and count, starting empty, 0 and 0.
 */
package app.client.shape;

class ScanState
{
    public ScanState()
    {
        this.position = 0;
    }

    private String text = "";
    private int position;
    private int count = 0;
}
