/*
 * Header fields shared by subclasses. pool gets a fresh OZRect so it is never null, while flags,
 * offset and length keep Java's default of zero.
 */
package font.cache;

import oz.client.OZRect;

public class BaseHeader
{
    protected short type;
    protected short version;
    protected int size;
    protected OZRect pool;
    protected short flags;
    protected int offset;
    protected int length;

    public BaseHeader()
    {
        this.pool = new OZRect();
        this.type = 0;
        this.version = 0;
        this.size = 0;
    }
}
