/*
 * A focusable list row that lays out its text as ImageLabel children and, when focused, paints the
 * highlight and the text itself. One of the three set-text methods wraps the text with the font
 * from setFonts, so setFonts must be called first. Layout mode 0 builds one label cut to the row
 * width, and a positive mode builds up to that many wrapped lines. When unfocused, render defers
 * to the superclass and only darkens the icon column. The select key (-16), or a click on a
 * focused row, sends event type 1 with the row's state to the owner.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import xlib.framework.Bitmap;
import xlib.framework.EventListener;
import xlib.framework.GraphicsLayer;

public final class ListItem extends ItemList2 {
	private TextRenderer font;
	private TextRenderer secondaryFont;
	/**
	 * Mutable shared row height, used for label heights in setTextWithIcon and by ProvinceScreen
	 * to size its rows.
	 */
	public static int ITEM_HEIGHT = 30;
	/**
	 * 0 means one line cut to the row width; a positive value n shows at most n wrapped lines.
	 */
	private int layoutMode;
	/**
	 * Wrapped text from the last set-text call; render draws nothing while it is still null.
	 */
	private Vector lines;
	/**
	 * Every set-text method resets this to null; render draws it with secondaryFont only when
	 * there are fewer wrapped lines than children.
	 */
	private String hintText;
	private Bitmap icon;
	private int borderColor;
	private ImageView iconView;

	public ListItem(EventListener handler) {
		super(handler);
		layoutMode = 0;
		lines = null;
		hintText = null;
		icon = null;
		borderColor = 13260;
		iconView = null;
	}

	public final boolean isInteractive() {
		return true;
	}

	/**
	 * Only a focused row reacts; the event value is getState(), which the screens compare with 604
	 * to recognise a row selection.
	 */
	public final boolean handleKey(int keyCode) {
		if (!isFocused()) {
			return false;
		}
		switch (keyCode) {
		case -16:
			owner.onEvent(this, 1, getState(), null);
			return true;
		}
		return false;
	}

	public final void setFonts(TextRenderer font, TextRenderer secondaryFont) {
		this.font = font;
		this.secondaryFont = secondaryFont;
	}

	public final void setTextWithIcon(String s, String s2, Bitmap image) {
		// Lines are wrapped to width-5, so font must already be set; text starts after the icon
		// plus a 2 px gap.
		lines = TextRenderer.wrapText(s, font, width - 5);
		hintText = null;
		icon = image;
		int textX = offsetX;
		if (icon != null) {
			textX += icon.getWidth() + 2;
		}
		if (layoutMode == 0) {
			// single line: keep only the characters that fit the row
			ImageLabel entry = new ImageLabel(null);
			entry.setOffset(4);
			entry.setSize(width, ITEM_HEIGHT);
			// Character widths are summed and a character is kept only while the running total
			// stays below width-4; with width 100 and 10 px characters, 9 characters are kept (90
			// < 96) and the 10th is dropped (100). The shared buffer is cleared first because
			// other code also uses it.
			int rowWidth = 0;
			DateUtil.sharedBuffer.setLength(0);
			for (int j = 0; j < s.length();) {
				char c;
				rowWidth += font.charWidth(c = s.charAt(j++));
				if (rowWidth < width - 4) {
					DateUtil.sharedBuffer.append(c);
				}
			}
			entry.setTextWithFont(DateUtil.sharedBuffer.toString(), font);
			entry.setStyle(clearColor);
			entry.setPosition(textX, -1);
			addChild(entry);
		} else {
			int lineCount;
			// The line count is the smaller of the mode and the wrapped line count; mode 3 with 2
			// wrapped lines gives 2 labels.
			if ((lineCount = layoutMode) > lines.size()) {
				lineCount = lines.size();
			}
			for (int k = 0; k < lineCount; k++) {
				ImageLabel entry = new ImageLabel(null);
				entry.setOffset(textX + 4);
				entry.setSize(width, ITEM_HEIGHT);
				entry.setStyle(clearColor);
				entry.setTextWithFont((String) lines.elementAt(k), font);
				entry.setPosition(textX, -1);
				addChild(entry);
			}
		}
	}

	/**
	 * Same layout as setTextWithIcon, but labels get height -1 and the icon fields are left
	 * unchanged.
	 */
	public final void setText(String s, String s2) {
		lines = TextRenderer.wrapText(s, font, width - 5);
		hintText = null;
		int textX = offsetX;
		if (layoutMode == 0) {
			ImageLabel entry = new ImageLabel(null);
			entry.setOffset(4);
			entry.setSize(width, -1);
			int rowWidth = 0;
			DateUtil.sharedBuffer.setLength(0);
			for (int j = 0; j < s.length();) {
				char c;
				rowWidth += font.charWidth(c = s.charAt(j++));
				if (rowWidth < width - 4) {
					DateUtil.sharedBuffer.append(c);
				}
			}
			entry.setTextWithFont(DateUtil.sharedBuffer.toString(), font);
			entry.setStyle(clearColor);
			entry.setPosition(textX, -1);
			addChild(entry);
		} else {
			int lineCount;
			if ((lineCount = layoutMode) > lines.size()) {
				lineCount = lines.size();
			}
			for (int k = 0; k < lineCount; k++) {
				ImageLabel entry = new ImageLabel(null);
				entry.setOffset(textX + 4);
				entry.setSize(width, -1);
				entry.setStyle(clearColor);
				entry.setTextWithFont((String) lines.elementAt(k), font);
				entry.setPosition(textX, -1);
				addChild(entry);
			}
		}
	}

	/**
	 * Clears the bitmap icon so that render takes the ImageView branch, and shifts the text by the
	 * view's width.
	 */
	public final void setTextWithView(String s, String s2, ImageView view) {
		lines = TextRenderer.wrapText(s, font, width - 5);
		hintText = null;
		icon = null;
		iconView = view;
		int textX = offsetX;
		if (iconView != null) {
			textX += iconView.getWidth() + 2;
		}
		if (layoutMode == 0) {
			ImageLabel entry = new ImageLabel(null);
			entry.setOffset(4);
			entry.setSize(width, -1);
			int rowWidth = 0;
			DateUtil.sharedBuffer.setLength(0);
			for (int j = 0; j < s.length();) {
				char c;
				rowWidth += font.charWidth(c = s.charAt(j++));
				if (rowWidth < width - 4) {
					DateUtil.sharedBuffer.append(c);
				}
			}
			entry.setTextWithFont(DateUtil.sharedBuffer.toString(), font);
			entry.setStyle(clearColor);
			entry.setPosition(textX, -1);
			addChild(entry);
		} else {
			int lineCount;
			if ((lineCount = layoutMode) > lines.size()) {
				lineCount = lines.size();
			}
			for (int k = 0; k < lineCount; k++) {
				ImageLabel entry = new ImageLabel(null);
				entry.setOffset(textX + 4);
				entry.setSize(width, -1);
				entry.setStyle(clearColor);
				entry.setTextWithFont((String) lines.elementAt(k), font);
				entry.setPosition(textX, -1);
				addChild(entry);
			}
		}
	}

	/**
	 * Renders nothing until text has been set; the focused branch fills the highlight and draws
	 * the text directly instead of calling the superclass.
	 */
	public final void render(GraphicsLayer graphics) {
		if (lines == null) {
			return;
		}
		if (isFocused()) {
			graphics.setColor(borderColor);
			if (icon != null) {
				graphics.setColor(-7834032);
				graphics.fillRect(absoluteX, absoluteY, icon.getWidth(), height);
				graphics.setColor(borderColor);
				graphics.fillRect(absoluteX + icon.getWidth(), absoluteY, width, height);
			} else if (iconView != null) {
				graphics.setColor(-7834032);
				graphics.fillRect(absoluteX, absoluteY, iconView.getWidth(), height);
				graphics.setColor(borderColor);
				graphics.fillRect(absoluteX + iconView.getWidth(), absoluteY, width, height);
			} else {
				graphics.fillRect(absoluteX, absoluteY, width, height);
			}
			// In single-line mode, each child's position is used, but the wrapped line is drawn
			// rather than the label's cut text.
			if (layoutMode == 0) {
				for (int i = 0; i < lines.size() && i < children.size(); i++) {
					ImageLabel entry = (ImageLabel) children.elementAt(i);
					font.drawText(graphics, (String) lines.elementAt(i), entry.getAbsoluteX(), entry.getAbsoluteY());
				}
				if (lines.size() < children.size()) {
					Widget last = (Widget) children.lastElement();
					secondaryFont.drawText(graphics, hintText, last.getAbsoluteX() + 6, last.getAbsoluteY());
				}
			} else {
				for (int j = 0; j < children.size(); j++) {
					ImageLabel entry = (ImageLabel) children.elementAt(j);
					if (icon != null) {
						// Rows with an icon draw text at a fixed x, 4 px past the icon column,
						// ignoring the label's own offset.
						entry.getFont().drawText(graphics, entry.getText(), absoluteX + icon.getWidth() + 4,
								entry.getAbsoluteY());
					} else if (iconView != null) {
						entry.getFont().drawText(graphics, entry.getText(), absoluteX + iconView.getWidth() + 4,
								entry.getAbsoluteY());
					} else {
						entry.getFont().drawText(graphics, entry.getText(), entry.getAbsoluteX() + entry.getOffset(),
								entry.getAbsoluteY());
					}
				}
			}
		} else {
			// Unfocused rows let the superclass paint the children, then darken only the icon
			// column.
			super.render(graphics);
			if (icon != null) {
				graphics.setColor(-13027272);
				graphics.fillRect(absoluteX, absoluteY, icon.getWidth(), height);
			} else if (iconView != null) {
				graphics.setColor(-13027272);
				graphics.fillRect(absoluteX, absoluteY, iconView.getWidth(), height);
			}
		}
		if (icon != null) {
			// The icon is centred vertically: with height 30 and a 16 px icon it is drawn 7 px
			// below the top.
			graphics.drawImage(icon, absoluteX, absoluteY + (height - icon.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
			return;
		}
		if (iconView != null) {
			iconView.setPosition(absoluteX, absoluteY + (height - iconView.getHeight()) / 2);
			iconView.render(graphics);
		}
	}

	public final void dispose() {
		removeAll();
		iconView = null;
		icon = null;
	}

	public final void onHide() {
		if (children == null) {
			return;
		}
		for (int i = 0; i < children.size(); i++) {
			((Widget) children.elementAt(i)).onHide();
		}
	}

	public final void setLayoutMode(int mode) {
		layoutMode = mode;
	}

	/**
	 * A first click on an unfocused row asks the parent, cast to WidgetContainer, to focus it; a
	 * click on a focused row acts as the select key.
	 */
	public final boolean handleClick(int x, int y) {
		if (contains(x, y)) {
			Widget parent = getParent();
			if (isFocused()) {
				return handleKey(-16);
			}
			if (parent != null) {
				((WidgetContainer) parent).onChildFocus(this);
				return true;
			}
		}
		return false;
	}
}
