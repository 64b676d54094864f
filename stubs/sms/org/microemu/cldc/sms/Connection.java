/*
 * Stand-in for an SMS device in MicroEmulator 2.0.4, for local runs and tests: nothing is sent to a
 * phone network. MicroEmulator's Connector (org.microemu.microedition.io.ConnectorImpl) opens a URL
 * "<scheme>://..." by loading the class org.microemu.cldc.<scheme>.Connection from the emulator's own
 * class path, creating it with its no-argument constructor and calling
 * ConnectionImplementation.openConnection(url, mode, timeouts). So Connector.open("sms://12345") lands
 * here and returns a javax.wireless.messaging.MessageConnection. These classes must therefore be on
 * the emulator's class path, not only inside the MIDlet jar: ConnectorImpl looks the class up with
 * Class.forName from its own class loader, and MicroEmulator's MIDletClassLoader loads every javax.*
 * class from its parent.
 *
 * Sending writes the address and the text as one line, "<address> <text>" (line breaks inside the
 * text become spaces), appended in UTF-8 to the file named by the system property sms.out when it is
 * set, otherwise printed to System.out.
 */
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {

    private String url;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        Connection c = new Connection();
        c.url = name;
        return c;
    }

    public Message newMessage(String type) {
        if (!"text".equals(type)) {
            throw new IllegalArgumentException("only text messages are supported: " + type);
        }
        Text t = new Text();
        t.address = url;
        return t;
    }

    public void send(Message msg) throws IOException {
        if (url == null) {
            throw new IOException("connection closed");
        }
        Text t = (Text) msg;
        String text = t.text == null ? "" : t.text.replace("\r\n", " ").replace('\r', ' ').replace('\n', ' ');
        String line = t.address + " " + text;
        String file = System.getProperty("sms.out");
        if (file == null) {
            System.out.println(line);
            return;
        }
        synchronized (Connection.class) {
            Writer w = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            try {
                w.write(line + "\n");
            } finally {
                w.close();
            }
        }
    }

    public void close() {
        url = null;
    }

    static final class Text implements TextMessage {
        String address;
        String text;

        public void setAddress(String address) {
            this.address = address;
        }

        public void setPayloadText(String data) {
            this.text = data;
        }
    }
}
