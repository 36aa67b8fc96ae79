/*
 * Sends packets from a shared queue to a ConnectionManager on its own thread. It loops while the
 * manager reports connected, polls every 10 ms, and writes all queued packets in arrival order
 * once the encrypted flag is set. The loop ends when connected turns false; any exception ends it
 * after printing the trace.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class MessageSenderLoop
    implements Runnable
{

    public MessageSenderLoop(ConnectionManager connectionManager)
    {
        connectionMgr = connectionManager;
        queue = new Vector();
    }

    public final void run()
    {
        try
        {
            while(connectionMgr.connected)
            {
                // queued packets are only flushed once the connection is ready
                if(connectionMgr.encrypted)
                {
                    while(queue.size() > 0) 
                    {
                        // The head packet is read before it is removed, which keeps packets in
                        // order.
                        Packet pk = (Packet)queue.elementAt(0);
                        queue.removeElementAt(0);
                        ConnectionManager.writePacketFrom(connectionMgr, pk);
                    }
                }
                try
                {
                    Thread.sleep(10L);
                }
                catch(InterruptedException ex) { }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    final Vector queue;
    private ConnectionManager connectionMgr;
}
