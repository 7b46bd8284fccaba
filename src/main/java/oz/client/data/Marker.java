package oz.client.data;

/**
 * The script handler a data manager keeps (OZDataManager.SetJSHandler/GetJSHandler): the loader
 * saves it around parsing a script report and puts it back; nothing calls a member of it.
 */
public interface Marker {
}
