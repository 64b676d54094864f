/*
 * Stand-in for the JSR-120 (Wireless Messaging API) type javax.wireless.messaging.MessageConnection,
 * the connection Connector.open("sms://...") returns. It declares only what the app calls
 * (unnamed.SmsSender); close() comes from javax.microedition.io.Connection.
 */
package javax.wireless.messaging;

import java.io.IOException;

public interface MessageConnection extends javax.microedition.io.Connection {

    /** Creates a message of the given type; only "text" (a TextMessage) is supported here. */
    Message newMessage(String type);

    /** Sends the message. */
    void send(Message msg) throws IOException;
}
