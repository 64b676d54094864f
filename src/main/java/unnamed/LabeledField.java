package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LabeledField extends Widget {
	private String st_field;
	private xlib.framework.Bitmap icon;
	
	private NineSliceBox boxLower;
	private NineSliceBox boxUpper;
	private NineSliceBox hint;
	
	private TextRenderer font;
	
	public LabeledField(xlib.framework.EventListener context) 
	{
		super(context);
	}
	
	public int getContentHeight() 
	{
		return 1;
	}	

	public void setIcon(final xlib.framework.Bitmap i) 
	{
		this.icon = i;
		width = i.getWidth();
		height = i.getHeight();
	}
	
	public void setParts(xlib.framework.Bitmap part1, xlib.framework.Bitmap part2) 
	{
		boxLower = new NineSliceBox(part1, 0);
		boxLower.setParent(this);
		if(part2!=null){
			boxUpper = new NineSliceBox(part2, 0);
			boxUpper.setParent(this);
		}
		if (width < boxLower.getWidth()) {
			width = boxLower.getWidth();
			height = boxLower.getHeight();
		}
	}
	
	public void setHint(xlib.framework.Bitmap part1) 
	{
		hint = new NineSliceBox(part1, 0);
		hint.setParent(this);		
	}
	
	public void setPartsWithWidth(xlib.framework.Bitmap part1, xlib.framework.Bitmap part2, int targetWidth) 
	{
		boxLower = new NineSliceBox(part1, 1);
		boxLower.setParent(this);
		boxLower.setSize(targetWidth, part1.getHeight());
		if(part2!=null){
			boxUpper = new NineSliceBox(part2, 1);
			boxUpper.setParent(this);
			boxUpper.setSize(targetWidth, boxUpper.getHeight());
		}

		width = targetWidth;
		height = boxLower.getHeight();
	}
	
	public void setCaption(String str, TextRenderer font) 
	{
		this.font = font;
		
		st_field = str;
	}
    
	public boolean handleKey(int keycode) {
		switch (keycode) {
		// key code that activates the field
		case -16:
			handleBack();
			return true;
		default:
			return false;
		}
	}
	
	public boolean handleBack() 
	{
		if (owner != null) 
		{
			owner.onEvent(this, 1, state, tag);
		}

		return true;
	}

	public void render(xlib.framework.GraphicsLayer g)
	{
		if (!isEnabled()) 
		{
			return;
		}
		
		int width  = this.width;
		int height = this.height;
		NineSliceBox theBox = this.boxLower;
		if (focused && this.boxUpper != null) {
			theBox = this.boxUpper;
		}
        g.pushClip(absoluteX, absoluteY, width, height, true);
		
	    if (this.icon != null) 
	    {
	    		g.drawImage(this.icon, 
	    		absoluteX,
	    		absoluteY, Graphics.TOP | Graphics.LEFT);
	    }
		
		if(focused&&hint!=null){
			hint.setPosition(0, 0);
			hint.render(g);
		}
		
		if(theBox!=null){
			theBox.setPosition(0, 0);
			theBox.setSize(this.width, this.height);
			theBox.render(g);
		}
		
		if(st_field!=null){
	        final int x = absoluteX + width/2;
	        final int y = absoluteY + height/2;
			font.drawTextAligned(g, st_field, x, y, 3);
		}
    	
    	g.popClip();
	}
	
	
}
// vim: tabstop=4
