/*
 * Label widget that draws a string with a TextRenderer, either as one line (layout mode 0) or
 * wrapped into lines (mode 1). measure() computes the size lazily, once after each text, font or
 * mode change, and getWidth, getHeight and render trigger it. It only fills in a width or height
 * that is zero, so a size set by the caller is kept. The colour 0x010101 serves as the marker for
 * no background fill and no focus colour.
 */
package unnamed;

import java.util.Vector;
import xlib.framework.EventListener;
import xlib.framework.GraphicsLayer;

public class TextLabel extends Widget
{
	private int focusColor = 0x010101;
	private int normalColor = 0x010101;
	
	protected String text = null;
	protected TextRenderer font;
	protected int layoutMode = 0;
	private Vector lines;
	private boolean measured = false;
	/**
	 * Bit 1 centres horizontally, bit 8 right-aligns and bit 2 centres vertically. The default of
	 * 20 sets none of them, so the text starts at the top left plus offset.
	 */
	protected int anchor = 20;
	protected int offset = 0;
	protected int color = 0x010101;
	protected short textWidth = 0;
	private int wrapWidth = 0, lineSpacing = 5;
	
	public TextLabel (EventListener owner)
	{
		super (owner);
		// A new label starts invisible, so the caller must make it visible before it shows.
		setVisible (false);
	}

	public void setText (String text) {
		this.text = text;
		measured = false;
	}		

	public void setTextWithFont (String text, TextRenderer font) {

		this.text = text;
		this.font = font;
		measured = false;
	}	

	public final void setFont (TextRenderer font)
	{
		this.font = font;
		measured = false;
	}
	
	public final TextRenderer getFont ()
	{
		return this.font;
	}
	
	public final void setLayoutMode (int mode) 
	{
		this.layoutMode = mode;
		measured = false;
	}
	
	
	public final int getWidth () 
	{
		if (measured == false)
			measure();
		return width;
	}
	
	public final int getHeight () 
	{
		if (measured == false)
			measure();
		return height;
	}

	public final void measure ()
	{
		// The measured flag makes repeated calls free until a setter clears it.
		if (measured) return;
		measured = true;
		if (layoutMode == 0) {
						
			textWidth = (short) font.stringWidth(text);
			// The size grows only when a dimension is still zero. Example: an 80-pixel text in a
			// 14-pixel font on a 0×0 label gives 80×19.
			if (width == 0 || height == 0) {
				if (width < textWidth) width = textWidth;
				int heightReq = font.getHeight() + lineSpacing;
				if (height < heightReq) height = heightReq;
			}
		}
		if (layoutMode == 1) 
		{
			// The wrap width defaults to the width at the first measure. Three lines of a 14-pixel
			// font give a height of 3 × 19 = 57.
			if (wrapWidth == 0) wrapWidth = width;
			lines = TextRenderer.wrapText (text, font, wrapWidth);
			if (height == 0) {
				height = lines.size() * (font.getHeight() + lineSpacing);
			}
		}
	}

	public final void setOffset (int offset)
	{
		this.offset = offset;
	}
	
	public final int getOffset ()
	{
		return this.offset;
	}

	public final void setAnchor (int anchor)
	{
		this.anchor = anchor;
	}

	public void render (GraphicsLayer g)
	{
		g.pushClip (this.absoluteX, this.absoluteY, width, height, true);
		if (measured == false) 
			measure();

		int x = absoluteX;
		int y = absoluteY;
		
		// The background is filled only when a real colour is set and the widget is active.
		if (color != 0x010101 && this.active == true) {
			g.setColor (color);
			g.fillRect (absoluteX, absoluteY, width, height);
		}
		
		if (layoutMode == 0) {
			
			if ((this.anchor & 1) != 0) {
				// Example: width 100 and textWidth 60 give absoluteX + 20. offset is then added at
				// the draw call for every alignment.
				x = absoluteX + (width - textWidth) / 2;
			} else 	if ((this.anchor & 8) != 0) {
				x = absoluteX + width - offset - textWidth;
			}

			if ((this.anchor & 2) != 0) {
				y = absoluteY + (height - font.getHeight()) / 2;
			}
			font.drawText (g, text , x + offset, y);
		} else {
						
			// render wrap text
			if (this.lines != null) {
				
				int lineHeight = lineSpacing + font.getHeight();
				int blockHeight = lineHeight * this.lines.size();
				// The wrapped block is centred vertically. Example: height 100 and a 57-pixel
				// block give an inset of 21.
				int offsetHeight = (height - blockHeight) / 2;
				int tY = absoluteY + offsetHeight;
				
				// horizontal inset of the wrapped block
				int startX = (this.width - this.wrapWidth) / 2;
								
				for (int i = 0; i < this.lines.size(); i++) {
					String line = (String) lines.elementAt(i);
					
					// same text align
					if ((this.anchor & 1) != 0) {
						x = absoluteX + (width - font.stringWidth(line)) / 2;
					} else 	if ((this.anchor & 8) != 0) {
						x = absoluteX + width - offset - font.stringWidth(line) - startX;
					} else {
						x += startX;
					}

					font.drawText (g, line, x, tY);					
					tY += font.getHeight() + lineSpacing;
				}
			} // end if not null
		} // end if multi line layout
		g.popClip();
	}

	public final void setStyle (int normalColor)
	{
		this.normalColor = normalColor;
		// Sets both the resting colour and the current fill colour.
		this.color = this.normalColor;
	}
	
	public void unfocus ()
	{
		super.unfocus();
		// Focus changes only swap colours when focusColor is not the marker.
		if (focusColor != 0x010101) {
			color = normalColor;
		}
	}

	public void focus ()
	{
		super.focus();
		if (focusColor != 0x010101) {
			color = focusColor;
		}
	}
	public final int getKind () { return 4; }
	
	public final String getText ()
	{
		return text;
	}
}
