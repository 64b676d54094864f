/*
 * Draws a full-width bar with an optional left and right label and reports a tap on either half to
 * its owner as event 2000, with value 0 for the left half and 1 for the right. The owning screen
 * writes the label fields, index and labelsWidth directly, and fireSelect passes index to the
 * owner as the event type.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import xlib.framework.EventListener;
import xlib.framework.GraphicsLayer;
import xlib.framework.GameThread;

/**
 * Two-label action bar
 */
public final class ActionBar extends Widget
{
	int labelsWidth, minLabelWidth;
	TextRenderer labelFont;
	String leftLabel;
	String rightLabel;
	int index;
	int bgColor = 0xFFFF7000;
	private int fgColor = 0xFF3B3B3B;
	
	public ActionBar (EventListener owner) 
	{
		super (owner);
		labelFont = ResourceLoader.getInstance().getBoldFont();
		width = ResourceLoader.getInstance().getScreenWidth();
		// The height is the bold font's height plus 5 pixels, unless pointerPending replaces it
		// just below.
		height = labelFont.getHeight() + 5;
		
		// With pointerPending set, devices up to 400 pixels tall get a 34-pixel bar and taller
		// ones get 40.
		if (GameThread.pointerPending) {
			if (GameThread.getInstance().getHeight() <= 400) {
				height = 34;
			} else {
				height = 40;
			}
		}
		this.minLabelWidth = 60;
	}

	public final void fireSelect ()
	{
		owner.onEvent (this, index, 0, null);
	}
	
	public final void render (GraphicsLayer g) 
	{
		if (!isEnabled()) return;
		
		g.pushClip (this.absoluteX, this.absoluteY, this.width, this.height, true);
		g.setColor (this.bgColor);
		g.fillRect (absoluteX, absoluteY, width, height);
				
		g.setColor (fgColor);
		g.drawLine (absoluteX, absoluteY, width, height);

		if (leftLabel != null) {
			// Both labels are centred vertically. For example, a height of 24 and a font height of
			// 16 put the text at absoluteY + 4.
			labelFont.drawTextAligned (g, leftLabel, absoluteX + 1, 
					absoluteY + (height - labelFont.getHeight())/2, 
					Graphics.TOP | Graphics.LEFT);
		}
		
		if (this.rightLabel != null) {
			labelFont.drawTextAligned (g, this.rightLabel, 
					getWidth()-1, absoluteY + (height - labelFont.getHeight())/2,
					Graphics.TOP | Graphics.RIGHT);
		}
		g.popClip();
	}


	public final boolean handleKey (int key) { return false; }


	public final boolean handleClick (int x, int y)
	{
		int middle = width / 2;
		if (contains(x, y)) {
			// A click exactly on the middle column matches neither branch, so it returns false.
			if (leftLabel != null && x < middle) {				
				owner.onEvent (this, 2000, 0, null);
				return true;
			} else if (rightLabel != null && x > middle) {
				owner.onEvent (this, 2000, 1, null);
				return true;
			}
		}
		return false;
	}
		
	public final void focus (){
		super.focus();
	}
}
