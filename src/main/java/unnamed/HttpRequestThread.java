/*
 * Sends one HTTP POST on its own thread and reports progress to an EventHandler as numbered events
 * tagged with the request id: 1 once the connection is opened, 2 for each chunk of response data,
 * 8 on completion and 4 on any failure. post stores the target and body and starts the thread, so
 * each instance serves one request. A static flag shared by all instances is raised by post and
 * cleared by abort and whenever run ends.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpRequestThread extends Thread {

    private EventHandler listener;
    /**
     * The same 1024-byte array is passed with every chunk event and refilled afterwards, so its
     * contents hold only for the duration of that handleEvent call.
     */
    private byte[] readBuffer;
    private boolean aborted;
    private String url;
    private byte[] postData;
    private int postOffset;
    private int postLength;
    private int requestId;
    private static boolean active;

    public HttpRequestThread(int requestId, EventHandler listener) {
        this.readBuffer = new byte[1024];
        this.listener = listener;
        this.requestId = requestId;
    }

    public final void post(String url, byte[] data, int offset, int len) {
        this.url = url;
        HttpRequestThread.active = true;
        this.postData = data;
        this.postOffset = offset;
        this.postLength = len;
        super.start();
    }

    /**
     * The thread keeps running after abort; abort only suppresses completion event 8, so data and
     * failure events can still arrive.
     */
    public final void abort() {
        if (HttpRequestThread.active) {
            HttpRequestThread.active = false;
        }
        this.aborted = true;
    }

    public static boolean isActive() {
        return HttpRequestThread.active;
    }

    public final void run() {
        HttpConnection connection = null;
        InputStream input = null;
        OutputStream output = null;
        int value = 0;
        int read = 0;
        try {
            connection = (HttpConnection)
                    Connector.open(url + "");
            listener.handleEvent(requestId, 1, null, -1);
            connection.setRequestMethod("POST");
            output = connection.openOutputStream();
            output.write(postData, postOffset, postLength);
            try {
            	sleep(100);
            } catch (Throwable tr) {
            }
            // Any status other than 200 is thrown as an IOException, so it ends in failure event
            // 4.
            if ((value = connection.getResponseCode()) != 200) {
                throw new IOException("HTTP response code: " + value);
            }
            input = connection.openInputStream();
            int received = 0;
            value = (int) connection.getLength();
            read = 0;
            // With a known length, reads up to 1024 bytes at a time until that many have arrived;
            // if the stream ends early, the -1 from read is passed to the listener as the length.
            if (value > 0) {
                for (; received != value && read != -1; received += read) {
                    read = input.read(readBuffer, 0, readBuffer.length);
                    listener.handleEvent(requestId, 2, readBuffer, read);
                }

            } else {
                // With no length, bytes are read one at a time and flushed every 1024 bytes, and
                // the remainder is sent at end of stream; for example, 2500 bytes give chunks of
                // 1024, 1024 and 452.
                int b = 0;
                while ((b = input.read()) != -1) {
                    readBuffer[received++] = (byte) b;
                    if (received >= readBuffer.length) {
                        listener.handleEvent(requestId, 2, readBuffer, received);
                        received = 0;
                    }
                }
                if (received > 0) {
                    listener.handleEvent(requestId, 2, readBuffer, received);
                }
            }
            if (!aborted) {
                listener.handleEvent(requestId, 8, null, 0);
            }
        } catch (Throwable throwable) {
        	System.out.println("==========HTTP exception");
        	throwable.printStackTrace();
            // The return skips completion event 8, but the finally block below still closes
            // everything.
            listener.handleEvent(requestId, 4, null, 0);
            return;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Throwable ignored) {
            }
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Throwable ignored) {
            }
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Throwable ignored) {
            }
            // The flag is static, so this clears it for every instance.
            HttpRequestThread.active = false;
        }
    }
}
