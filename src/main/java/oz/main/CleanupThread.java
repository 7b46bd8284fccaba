/*
 * Thread that, when run, sends the application-exit message through ReportMessages.
 */
package oz.main;

import oz.viewer.event.ReportMessages;

/**
 * クリーンアップ用スレッド
 */

final class CleanupThread extends Thread
{
	@Override
	public void run()
	{
		ReportMessages.sendAppExit();
	}
}
