/*
 * Opens a socket connection for a ConnectionManager on its own thread, sets up the manager's data
 * streams, and starts the send-queue thread and a MessageReader thread before writing an opening
 * packet. A ConnectionTimeout thread is started against this task first. On any failure it waits
 * half a second and, unless the shared reset flag was set in the meantime, disconnects and shows
 * the city-unavailable message.
 */
package unnamed;

import javax.microedition.io.SocketConnection;

import lib.Connector;

public final class ConnectTask
    implements Runnable
{

    ConnectTask(ConnectionManager connectionManager, String url)
    {
        owner = connectionManager;
        address = url;
    }

    public final void run()
    {
        // Cleared before the timeout thread starts so that a later set value can be seen by the
        // failure path.
        ConnectionManager.resetFlag = false;
        (new Thread(new ConnectionTimeout(this))).start();
        // Stays true until the opening packet is written; any exception leaves it set.
        owner.closing = true;
        Thread.currentThread().setPriority(1);
        // Set before the send-queue thread starts, because MessageSenderLoop only keeps looping
        // while connected is true.
        owner.connected = true;
        try
        {
            ConnectionManager.setSocket(owner, (SocketConnection) Connector.open(address));
            ConnectionManager.setOutput(owner, ConnectionManager.getSocket(owner).openDataOutputStream());
            owner.input = ConnectionManager.getSocket(owner).openDataInputStream();
            (new Thread(ConnectionManager.getSendQueue(owner))).start();
            owner.readThread = new Thread(new MessageReader(owner));
            owner.readThread.start();
            owner.timestamp = System.currentTimeMillis();
            ConnectionManager.writePacketFrom(owner, new Packet((byte)-27));
            owner.closing = false;
        }
        catch(Exception e)
        {
            try
            {
                Thread.sleep(500L);
            }
            catch(InterruptedException ex) { }
            // If the flag was set during the pause, the failure is not reported.
            if(ConnectionManager.resetFlag)
                return;
            if(owner.listener != null)
            {
                owner.disconnect();
                owner.listener.cityList.showCityUnavailable();
            }
        }
    }

    private final String address;
    final ConnectionManager owner;
}
