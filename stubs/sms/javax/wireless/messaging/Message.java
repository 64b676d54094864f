/*
 * Stand-in for the JSR-120 (Wireless Messaging API) type javax.wireless.messaging.Message, which no
 * package registry serves and MicroEmulator 2.0.4 lacks. It declares only what the app calls
 * (unnamed.SmsSender). Used with org.microemu.cldc.sms.Connection for local runs and tests.
 */
package javax.wireless.messaging;

public interface Message {

    /** Sets the destination address, e.g. "sms://12345". */
    void setAddress(String address);
}
