package app.client.shape;

import collections.ChainedHashMap;

/** Report-wide lookup the band layout fills: the data set index of each bound band, keyed "source/dataset". */
public class ShapeRegistry {
    public static final ChainedHashMap dataSetIndexes = new ChainedHashMap();
}
