package unnamed;

public interface EventHandler 
{

	public void handleEvent (int subType, int type, Object result, int resultCode);
	
}
