package app.client.shape;

import collections.ChainedHashMap;

/**
 * State a report shares with the reports attached to it: the store of embedded images by id and
 * the next free image id. Users lock imageStore while they take an id.
 */
public class ReportContext {
    public final ChainedHashMap imageStore = new ChainedHashMap();
    public int nextImageId;
}
