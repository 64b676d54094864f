package unnamed;

import xlib.framework.GrowableBuffer;

public final class SocketConnection
        implements EventHandler
{

    private HttpRequestThread currentRequest;
    private EventHandler listener;
    private int connState;
    private int sessionId;
    private boolean closed;
    private GrowableBuffer inputBuffer;
    private GrowableBuffer receiveBuffer;
    private FrameTimer outBuffer;
    private FrameTimer tempBuffer;
    private StreamBuffers frameWriter;

    public SocketConnection()
    {
        closed = false;
        inputBuffer = new GrowableBuffer(2048);
        receiveBuffer = new GrowableBuffer(61440);
        frameWriter = new StreamBuffers();
        sessionId = 0;
        connState = 6;
        outBuffer = new FrameTimer(40000);
        tempBuffer = new FrameTimer(15000);
        receiveBuffer.setGrowSize(5120);
    }

    public final void setListener(EventHandler newListener)
    {
        listener = newListener;
    }

    public final void connect(String host, byte buffer[], int offset, int length)
    {
        receiveBuffer.reset();
        outBuffer.restart();
        tempBuffer.restart();
        currentRequest = new HttpRequestThread(++sessionId, this);
        currentRequest.post(host, buffer, 0, length);
        connState = 1;
    }

    public final void flushPending()
    {
        if(connState > 0 && connState <= 3 && outBuffer.isExpired())
        {
            reset();
            handleEvent(sessionId, 6, null, 0);
        }
    }

    public final void reset()
    {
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
        boolean isEmpty = connState == 6;
        return isEmpty && !HttpRequestThread.isActive();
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
                StreamBuffers frames = frameWriter;
                byte tempBuffer[] = receiveBuffer.getData();
                int frameTimer = receiveBuffer.size();
                byte buffer[] = tempBuffer;
                int tempBuffer1 = frameTimer;
                StreamBuffers writer = frames;
                frames.buffer.reset();
                writer.buffer.write(buffer, 0, tempBuffer1);
            }
            break;
        }
        int len = 0;
        if(eventType == 2 && receiveBuffer != null)
            len = receiveBuffer.size();
        listener.handleEvent(sessionId, eventType, data, len);
    }

    public final GrowableBuffer getInputBuffer()
    {
        StreamBuffers writer = frameWriter;
        return writer.buffer;
    }
}
