/*
 * Sends one text message on its own thread. send copies the arguments into a new instance and
 * starts it, and run reports to the listener with event 5556 when the send returns or 5557 if
 * anything was thrown. The connection is closed whether or not sending succeeded.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import xlib.framework.EventListener;

public final class SmsSender extends Thread {

	private String message;
	private String phoneNumber;
	private EventListener listener;

	public static void send(EventListener listener, String message,
			String phoneNumber) {

		SmsSender smsSender = new SmsSender();
		smsSender.message = message;
		smsSender.phoneNumber = phoneNumber;
		smsSender.listener = listener;
		smsSender.start();
	}

	public final void run() {
		try {
			sendTextMessage(phoneNumber, message);
		} catch (Throwable throwable) {
			listener.onEvent(this, 5557, 0, null);
			return;
		}
		listener.onEvent(this, 5556, 0, null);
	}

	private static int sendTextMessage(String phoneNumber, String message) {
		// A null or blank number throws here, and run turns that into the failure event.
		if (phoneNumber == null || "".equals(phoneNumber.trim()))
			throw new IllegalArgumentException("Phone number is invalid");

		int statusCode = -1;

		MessageConnection messageConnection = null;
		try {
			String address = "sms://" + phoneNumber;
			System.out.println("send intruction download nloto: " + message);
			messageConnection = (MessageConnection) Connector.open(address);

			TextMessage textMessage = (TextMessage) messageConnection
					.newMessage("text");
			textMessage.setAddress(address);
			textMessage.setPayloadText(message);
			messageConnection.send(textMessage);
		} catch (Exception e) {
			// run reports the failure to the listener
			throw new RuntimeException(e.toString());
		} finally {
			try {
				if (messageConnection != null)
					messageConnection.close();
			} catch (Exception e) {
			}
		}

		// The result is always -1, and run does not use it.
		return statusCode;
	}
}
