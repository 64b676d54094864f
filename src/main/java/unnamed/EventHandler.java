/*
 * Declares the callback that receives a request's result code, payload and length.
 */
package unnamed;

public interface EventHandler 
{

	public void handleEvent (int requestId, int eventType, Object data, int length);
	
}
