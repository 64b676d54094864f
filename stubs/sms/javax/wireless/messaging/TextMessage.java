/*
 * Stand-in for the JSR-120 (Wireless Messaging API) type javax.wireless.messaging.TextMessage. It
 * declares only what the app calls (unnamed.SmsSender).
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {

    /** Sets the text to send. */
    void setPayloadText(String data);
}
