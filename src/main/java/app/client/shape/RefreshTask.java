/*
 * Sends a refresh for the key to the owner's refresh handler, with the owner's source and script
 * object. A missing or invalid handler is cleared and nothing is sent.
 */
package app.client.shape;

class RefreshTask implements Runnable
{
	final String key;
	final ReportEngine owner;
	RefreshTask(ReportEngine owner,String key)
	{ this.owner = owner; this.key = key; }
	
	public void run()
	{
		if (owner.refreshHandler == null || !owner.refreshHandler.isValid())
		{
			owner.refreshHandler = null;
			return;
		}
		owner.refreshHandler.refresh(key,owner.getSource(true),owner.getScriptObject(true));
	}
}
