/*
 * Thread that loads the owner AsyncImage from its source, then notifies the owner's listener if
 * one is set.
 */
package oz.client;

final class CallbackThread extends Thread {

	final AsyncImage owner;

	CallbackThread(AsyncImage owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.loadImage(owner.getSource());
		if (owner.getListener() != null)
			owner.getListener().onComplete();
	}

	
	
}
