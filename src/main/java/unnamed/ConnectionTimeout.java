/*
 * Watchdog that waits 20 seconds, then closes the owner's socket, resets its flags and fires the
 * disconnect listener if the connection is still flagged as closing.
 */
package unnamed;

public final class ConnectionTimeout implements Runnable {
	
	private ConnectTask owner;

	ConnectionTimeout(final ConnectTask owner) {
		this.owner = owner;
	}
	
	public final void run() {
		try {
			Thread.sleep(20000L);
		} catch (InterruptedException e) {
		}
		
		// Runs even after an interrupted sleep, so an interrupt only shortens the wait.
		if (this.owner.owner.closing) {
			try {
				ConnectionManager.getSocket(this.owner.owner).close();
			} catch (Exception e) {
			}
			
			ConnectionManager.resetFlag = true;
			this.owner.owner.closing = false;
			this.owner.owner.connected = false;
			this.owner.owner.listener.onDisconnect.perform();
		}
	}
}
