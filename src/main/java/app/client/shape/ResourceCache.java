/*
 * Caches AsyncImage objects by key string, so each key keeps one image. A miss creates and stores
 * an image, a hit reuses it with the new resolution, and evict drops a key so the next request
 * builds it again.
 */
package app.client.shape;

import oz.api.OZReportAPI;

public class ResourceCache {
	private oz.client.repository.RepositoryAgent renderContext;
	private collections.ChainedHashMap entries;
	private String basePath;
	private int level;

	public ResourceCache(oz.client.repository.RepositoryAgent aContext, String areportPath, int alevel) {
		level = alevel;
		renderContext = aContext;
		basePath = "file:/" + areportPath + "/";
		entries = new collections.ChainedHashMap();
	}

	public oz.client.AsyncImage getOrCreate(String key, boolean asynch, int resolution) {
		oz.client.AsyncImage image = null;

		if (!entries.containsKey(key)) {
			boolean prefer10 = false;
			if (key.startsWith("data:", 5)) {
				prefer10 = false;
			} else {
				// The final constructor argument is true unless the key starts with the file URL
				// built from the report path; a key with "data:" at offset 5 also gets true.
				prefer10 = key.indexOf(basePath) == 0;
			}
			// Loading is never asynchronous when OZReportAPI.isAPI() is true.
			image = new oz.client.AsyncImage(renderContext, level, OZReportAPI.isAPI() ? false : asynch, resolution, !prefer10);
			image.setSource(key);
			entries.put(key, image);
		} else {
			image = (oz.client.AsyncImage) entries.get(key);
			image.setResolution(resolution);
		}

		return image;
	}

	public void evict(String url) {
		String mustKey = url;
		oz.client.AsyncImage image = null;

		if (entries.containsKey(mustKey)) {
			entries.remove(mustKey);
		}
	}
}
