/*
 * Button-like widget that draws an optional icon, a nine-slice background that switches to a
 * focused variant, a hint box shown only while focused, and a centered caption, all clipped to its
 * own rectangle. Its size comes from whichever of setIcon, setParts or setPartsWithWidth ran last.
 * Key -16 or a direct activate call reports event type 1, with the widget's state and tag, to the
 * owning listener.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LabeledField extends Widget {
	private String caption;
	private xlib.framework.Bitmap icon;
	
	private NineSliceBox normalBox;
	private NineSliceBox focusedBox;
	private NineSliceBox hint;
	
	private TextRenderer font;
	
	public LabeledField(xlib.framework.EventListener owner) 
	{
		super(owner);
	}
	
	public int getKind() 
	{
		return 1;
	}	

	public void setIcon(final xlib.framework.Bitmap icon) 
	{
		this.icon = icon;
		width = icon.getWidth();
		height = icon.getHeight();
	}
	
	public void setParts(xlib.framework.Bitmap normalImage, xlib.framework.Bitmap focusedImage) 
	{
		normalBox = new NineSliceBox(normalImage, 0);
		normalBox.setParent(this);
		if(focusedImage!=null){
			focusedBox = new NineSliceBox(focusedImage, 0);
			focusedBox.setParent(this);
		}
		// This only grows the widget. With a 40-wide icon and a 30-wide box, the size stays 40 by
		// the icon height. Height follows the box only when the width grows.
		if (width < normalBox.getWidth()) {
			width = normalBox.getWidth();
			height = normalBox.getHeight();
		}
	}
	
	public void setHint(xlib.framework.Bitmap image) 
	{
		hint = new NineSliceBox(image, 0);
		hint.setParent(this);		
	}
	
	public void setPartsWithWidth(xlib.framework.Bitmap normalImage, xlib.framework.Bitmap focusedImage, int targetWidth) 
	{
		normalBox = new NineSliceBox(normalImage, 1);
		normalBox.setParent(this);
		normalBox.setSize(targetWidth, normalImage.getHeight());
		if(focusedImage!=null){
			focusedBox = new NineSliceBox(focusedImage, 1);
			focusedBox.setParent(this);
			// The focused box keeps its own image height while being stretched to the target
			// width. The widget height comes from the normal box alone.
			focusedBox.setSize(targetWidth, focusedBox.getHeight());
		}

		width = targetWidth;
		height = normalBox.getHeight();
	}
	
	public void setCaption(String caption, TextRenderer font) 
	{
		this.font = font;
		
		this.caption = caption;
	}
    
	public boolean handleKey(int keycode) {
		switch (keycode) {
		// key code that activates the field
		case -16:
			activate();
			return true;
		default:
			return false;
		}
	}
	
	public boolean activate() 
	{
		if (owner != null) 
		{
			// The event goes out only when an owner exists, but true is returned either way.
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
		
		NineSliceBox box = this.normalBox;
		if (focused && this.focusedBox != null) {
			box = this.focusedBox;
		}
        // Everything drawn below is limited to the widget rectangle, and the matching popClip at
        // the end must always run.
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
		
		if(box!=null){
			box.setPosition(0, 0);
			// The box is resized to the current widget size on every frame and drawn after the
			// icon and hint, so it lies over them.
			box.setSize(this.width, this.height);
			box.render(g);
		}
		
		if(caption!=null){
	        final int x = absoluteX + width/2;
	        final int y = absoluteY + height/2;
			// font is set only by setCaption, which also sets caption, so a non-null caption
			// always has a font.
			font.drawTextAligned(g, caption, x, y, 3);
		}
    	
    	g.popClip();
	}
	
	
}
// vim: tabstop=4
