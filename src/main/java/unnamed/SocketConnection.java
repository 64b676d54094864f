/*
 * Wraps an HttpRequestThread and relays its events to a listener, tagging each request with a
 * session id so events from aborted or superseded requests are dropped. Incoming chunks accumulate
 * in receiveBuffer and, on event 8, are copied into completedReply, which getInputBuffer exposes.
 * flushPending must be called repeatedly so that an expired timeout timer during states 1 to 3
 * becomes a reset followed by event 6.
 */
package unnamed;

import xlib.framework.GrowableBuffer;

public final class SocketConnection
        implements EventHandler
{

    private HttpRequestThread currentRequest;
    private EventHandler listener;
    /**
     * 6 means idle. connect sets 1, and events move it to 2 and 3 and then to 4, 5 or 7.
     */
    private int connState;
    private int sessionId;
    private boolean closed;
    private GrowableBuffer inputBuffer;
    private GrowableBuffer receiveBuffer;
    private FrameTimer timeoutTimer;
    private FrameTimer shortTimer;
    private StreamBuffers completedReply;

    public SocketConnection()
    {
        closed = false;
        inputBuffer = new GrowableBuffer(2048);
        receiveBuffer = new GrowableBuffer(61440);
        completedReply = new StreamBuffers();
        sessionId = 0;
        connState = 6;
        timeoutTimer = new FrameTimer(40000);
        shortTimer = new FrameTimer(15000);
        receiveBuffer.setGrowSize(5120);
    }

    public final void setListener(EventHandler newListener)
    {
        listener = newListener;
    }

    public final void connect(String url, byte buffer[], int offset, int length)
    {
        receiveBuffer.reset();
        timeoutTimer.restart();
        shortTimer.restart();
        // Pre-incrementing the session id turns every earlier request's events stale.
        currentRequest = new HttpRequestThread(++sessionId, this);
        currentRequest.post(url, buffer, 0, length);
        connState = 1;
    }

    public final void flushPending()
    {
        if(connState > 0 && connState <= 3 && timeoutTimer.isExpired())
        {
            reset();
            // Uses the session id that reset just advanced, so the event passes the id check and
            // reaches the listener as type 6.
            handleEvent(sessionId, 6, null, 0);
        }
    }

    public final void reset()
    {
        // Bumping the session first means any event still arriving from the aborted request fails
        // the id check in handleEvent.
        sessionId++;
        connState = 6;
        if(currentRequest != null)
        {
            currentRequest.abort();
            currentRequest = null;
        }
    }

    public final boolean isIdle()
    {
        return connState == 6 && !HttpRequestThread.isActive();
    }

    public final void handleEvent(int sessionId, int eventType, Object data, int size)
    {
        if(sessionId != this.sessionId)
        {
            System.out.println("========receive old socket event");
            return;
        }
        switch(eventType)
        {
        case 0:
            connState = 1;
            break;

        case 1:
            connState = 2;
            break;

        case 2:
            connState = 3;
            if(data != null && size > 0)
                receiveBuffer.write((byte[])data, 0, size);
            break;

        // Error events set state 7, forward with no data and return early, skipping the common
        // tail below.
        case 4:
        case 6:
        case 7:
            connState = 7;
            listener.handleEvent(sessionId, eventType, null, 0);
            return;

        case 3:
        case 5:
            connState = 5;
            break;

        case 8:
            connState = 4;
            if(receiveBuffer.size() > 0)
            {
                completedReply.buffer.reset();
                completedReply.buffer.write(receiveBuffer.getData(), 0, receiveBuffer.size());
            }
            break;
        }
        // For data events the listener gets the total bytes received so far, not the chunk size;
        // every other event passes 0.
        int len = 0;
        if(eventType == 2 && receiveBuffer != null)
            len = receiveBuffer.size();
        listener.handleEvent(sessionId, eventType, data, len);
    }

    public final GrowableBuffer getInputBuffer()
    {
        return completedReply.buffer;
    }
}
