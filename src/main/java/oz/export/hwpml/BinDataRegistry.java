package oz.export.hwpml;

import collections.ChainedHashMap;
import collections.ObjectArray;

/**
 * Gives out HWPML bin-data ids. Pictures, stored items and plain entries all draw from one
 * counter, so ids are unique across the three kinds and start at 1.
 */
public class BinDataRegistry
{

	public ChainedHashMap pictureIds = new ChainedHashMap();
	public ChainedHashMap storedIds = new ChainedHashMap();
	public ObjectArray entries = new ObjectArray(FileEntry.class);
	public int entryCount;

	/**
	 * Initialize the binary data registry with an empty counter.
	 */
	public BinDataRegistry()
	{
		entryCount = 0;
	}

	/**
	 * Return the HWPML identifier for a picture stored by path, assigning a new identifier when necessary.
	 *
	 * @param path file path of the picture
	 * @return HWPML picture identifier
	 */
	public int getPictureId(String path)
	{
		// The same path always maps to one id, so a picture used many times is stored once.
		if (pictureIds.containsKey(path))
		{
			return (Integer) pictureIds.get(path);
		} else
		{
			entryCount += 1;
			int num = entryCount;
			pictureIds.put(path, num);
			return num;
		}
	}

	/**
	 * Return the HWPML identifier for a stored binary item, assigning a new identifier when necessary.
	 *
	 * @param key repository key identifying the binary item
	 * @return HWPML binary data identifier
	 */
	public int getStoredId(String key)
	{
		if (storedIds.containsKey(key))
		{
			return (Integer) storedIds.get(key);
		} else
		{
			// Uses the shared counter, so a stored item never gets an id already given to a
			// picture.
			entryCount += 1;
			int num = entryCount;
			storedIds.put(key, num);
			return num;
		}
	}

	/**
	 * Register an embedded entry and return its assigned identifier.
	 *
	 * @param name Base64 text written as the entry's bin data
	 * @param file path stored with the entry
	 * @return identifier assigned to the entry
	 */
	public int addEntry(String name, String file)
	{
		// Entries are not deduplicated. Each call adds a new entry with a new id, even for the
		// same name.
		entryCount += 1;
		FileEntry entry = new FileEntry();
		entry.name = name;
		entry.size = entryCount;
		entry.path = file;
		entries.addReturningIndex(entry);

		return entryCount;
	}
}
