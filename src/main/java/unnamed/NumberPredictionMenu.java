/*
 * Shows a prediction screen in one of two layouts, chosen by mode before onShow: a single number
 * with a prize choice (PREDICT_NUMBER) or a pair of numbers (any other mode). On submit the input
 * is checked, and a repeat of a prediction already made today for the current province is refused.
 * Otherwise a PredictionRecord is appended to LotoManager's shared predictions vector and saved,
 * and the prediction is sent with a connect when online. pendingState tracks the request: onEvent
 * sets 1 or 3, onResult moves a good reply to 2 or 4, and updateTick draws the matching vote data
 * from LotoManager into resultList and returns to 0.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import xlib.framework.GraphicsLayer;
import xlib.framework.GrowableBuffer;

public final class NumberPredictionMenu extends ShareScreen
{
	/**
	 * Radio list of prize choices, built only in PREDICT_NUMBER mode; its selection events set
	 * selectedPrize.
	 */
	private ChoiceList optionRadio;
	/**
	 * Request stage: 0 idle, 1 number request sent, 2 number reply ready to draw, 3 pair request
	 * sent, 4 pair reply ready; updateTick consumes 2 and 4.
	 */
	private int pendingState;
	private InputField firstNumberField;
	private InputField secondNumberField;
	/**
	 * Panel below the inputs that updateTick and showPrizeResults clear and refill with vote
	 * results; set to null by onHide.
	 */
	private ScrollBox resultList;
	public static int PREDICT_PAIR = 2022;
	public static int PREDICT_NUMBER = 2021;

	/**
	 * Picks the layout in onShow and the branch in onEvent; any value other than PREDICT_NUMBER
	 * means pair mode, so it must be set before the screen is shown.
	 */
	public int mode;
	/**
	 * Event type raised by the submit menu item and handled in onEvent.
	 */
	private static int ACTION_SUBMIT = 999;
	/**
	 * Prize chosen on the radio list, or -1 until a choice is made; onShow resets it, so each
	 * showing needs a fresh choice.
	 */
	private int selectedPrize;

	/**
	 * The id argument is unused; the superclass always receives 27.
	 */
	public NumberPredictionMenu(int id)
	{
		super(27);
	}

	/**
	 * Rebuilds the action bar with the submit item, whose events reach onEvent as type
	 * ACTION_SUBMIT, plus a right label.
	 */
	private void buildButtons()
	{
		resetActionBar();
		addMenuItem("G\u1EEDi", ACTION_SUBMIT);
		setRightLabel("Quay l\u1EA1i");
	}

	public final void onShow()
	{
		if(mode == PREDICT_NUMBER)
		{
			super.onShow();
			setTitle("D\u1EF1 \u0111o\u00E1n c\u1EB7p s\u1ED1");
			// The container is reused when present but emptied, so every showing rebuilds all
			// widgets.
			if(menu == null)
				menu = new WidgetContainer(this);
			menu.removeAll();
			menu.setClearColor(0xff001000);
			menu.setSize(getWidth(), getHeight() - getTopBarHeight() - getBottomBarHeight());
			menu.setPosition(0, getTopBarHeight());
			TextRenderer font = context.getTextFont();
			TextRenderer fontBold = context.getBoldFont();
			int y = 5;
			DividerLine line;
			(line = WidgetFactory.createDivider(menu.getWidth())).setPosition(5, y);
			menu.addChild(line);
			TextLabel caption;
			(caption = new TextLabel(this)).setTextWithFont("Nh\u1EADp s\u1ED1:", context.getLabelFont());
			// The caption sits 5 pixels below the first divider, at y = 10, and the input starts 2
			// pixels right of the caption.
			caption.setPosition(5, y += 5);
			menu.addChild(caption);
			int x = 5 + caption.getWidth() + 2;
			firstNumberField = new InputField(this);
			firstNumberField.setText("");
			firstNumberField.setPosition(x, y);
			firstNumberField.setFont(fontBold);
			firstNumberField.setVisible(true);
			firstNumberField.setSize(menu.getWidth(), fontBold.getHeight() + 4);
			firstNumberField.setInputMode(2);
			menu.addChild(firstNumberField);
			optionRadio = new ChoiceList(this);
			optionRadio.setRadioImage(font, context.loadImage("/radio.png"));
			optionRadio.setSize(menu.getWidth(), 0);
			optionRadio.setPosition(5, y += firstNumberField.getHeight() + 5);
			optionRadio.setVisible(true);
			TextLabel specialPrizeLabel;
			specialPrizeLabel = WidgetFactory.createPlainLabel("\u0110\u1EB7c bi\u1EC7t", font);
			// Item values are built through a string: the first carries StatusFlags.STATE_ACTIVE
			// and the second 0, and they return as event params that set selectedPrize.
			optionRadio.addItem(specialPrizeLabel, Integer.valueOf("" + StatusFlags.STATE_ACTIVE));
			TextLabel allPrizesLabel;
			allPrizesLabel = WidgetFactory.createPlainLabel("T\u1EA5t c\u1EA3 gi\u1EA3i", font);
			optionRadio.addItem(allPrizesLabel, Integer.valueOf("" + 0));
			menu.addChild(optionRadio);
			selectedPrize = -1;
			y += optionRadio.getHeight() + 5;
			(line = WidgetFactory.createDivider(menu.getWidth())).setPosition(5, y);
			menu.addChild(line);
			// The results panel takes the remaining height, menu height minus y, so it ends at the
			// container's bottom.
			resultList = WidgetFactory.createPanel(menu.getWidth(), menu.getHeight() - y, this);
			resultList.setPosition(5, y);
			resultList.setInsets(1, 1, 1, 1);
			menu.addChild(resultList);
			buildButtons();
		} else
		{
			super.onShow();
			setTitle("D\u1EF1 \u0111o\u00E1n l\u00F4 xi\u00EAn 2");
			if(menu == null)
				menu = new WidgetContainer(this);
			menu.removeAll();
			menu.setClearColor(0xff001000);
			menu.setSize(getWidth(), getHeight() - getTopBarHeight() - getBottomBarHeight());
			menu.setPosition(0, getTopBarHeight());
			context.getTextFont();
			TextRenderer fontBold = context.getBoldFont();
			int y = 5;
			DividerLine line;
			(line = WidgetFactory.createDivider(menu.getWidth())).setPosition(5, y);
			menu.addChild(line);
			TextLabel caption;
			(caption = new TextLabel(this)).setTextWithFont("Xi\u00EAn:", context.getLabelFont());
			caption.setPosition(5, y += 5);
			menu.addChild(caption);
			int x = 5;
			firstNumberField = new InputField(this);
			firstNumberField.setText("");
			firstNumberField.setPosition(x + caption.getWidth() + 2, y);
			firstNumberField.setFont(fontBold);
			firstNumberField.setVisible(true);
			firstNumberField.setSize(60, fontBold.getHeight() + 4);
			firstNumberField.setInputMode(2);
			menu.addChild(firstNumberField);
			// x advances by the first field's width plus 2, so the second field follows the first,
			// and both are offset by the caption width.
			x += firstNumberField.getWidth() + 2;
			secondNumberField = new InputField(this);
			secondNumberField.setText("");
			secondNumberField.setPosition(x + caption.getWidth() + 2, y);
			secondNumberField.setFont(fontBold);
			secondNumberField.setVisible(true);
			secondNumberField.setSize(60, fontBold.getHeight() + 4);
			secondNumberField.setInputMode(2);
			menu.addChild(secondNumberField);
			y += firstNumberField.getHeight() + 5;
			(line = WidgetFactory.createDivider(menu.getWidth())).setPosition(5, y);
			menu.addChild(line);
			resultList = WidgetFactory.createPanel(menu.getWidth(), menu.getHeight() - y, this);
			resultList.setPosition(5, y);
			resultList.setInsets(1, 1, 1, 1);
			menu.addChild(resultList);
			buildButtons();
		}
	}

	/**
	 * Empties the result panel and drops the widget tree; onShow recreates everything on the next
	 * showing.
	 */
	public final void onHide()
	{
		if(resultList != null)
			resultList.refresh();
		resultList = null;
		if(menu != null)
			menu.removeAll();
		menu = null;
		collectGarbage();
	}

	/**
	 * Only result code 8 with a message is handled. A server error shows a dialog and resets
	 * pendingState to 0, so the stage checks below do not advance; a message count of 1 also
	 * resets it and opens screen 15.
	 */
	protected final void onResult(int resultCode, GrowableBuffer msg)
	{
		super.onResult(resultCode, msg);
		if(loader != null)
			loader = null;
		if(resultCode == 8)
		{
			if(msg != null)
			{
				resetConnection();
				if(!context.client.getErrorMessage().equals(""))
				{
					showDialogWithText(0, context.client.getErrorMessage());
					pendingState = 0;
				}
				if(context.messageCount == 1)
				{
					pendingState = 0;
					openScreen(15);
				}
				// Example: after a number submit pendingState is 1, a reply with no error makes it
				// 2, and the next updateTick draws the number table.
				if(pendingState == 1)
					pendingState = 2;
				if(pendingState == 3)
					pendingState = 4;
			}
		}
	}

	public final void updateTick()
	{
		super.updateTick();
		LotoManager manager = LotoManager.getInstance();
		switch(pendingState)
		{
		case 2:
			// Draws only when the reply belongs to the current province, but pendingState returns
			// to 0 either way, so each reply is handled once.
			if(manager.numberVotes != null && manager.numberVotes.provinceId == manager.currentProv.id)
			{
				// Clears earlier results before the new rows are added.
				resultList.refresh();
				manager = LotoManager.getInstance();
				TextRenderer font = context.getTextFont();
				ItemList2 list = resultList.getContent();
				DividerLine line;
				line = WidgetFactory.createDivider(resultList.getWidth());
				resultList.addItem(line);
				if(manager.numberVotes != null && !manager.numberVotes.message.equals(""))
				{
					TextLabel label;
					label = WidgetFactory.createLabel(manager.numberVotes.message, font, resultList.getWidth());
					resultList.addItem(label);
					line = WidgetFactory.createDivider(resultList.getWidth());
					resultList.addItem(line);
				}
				if(manager.numberVotes != null && manager.numberVotes.items != null)
				{
					ItemInfo items[] = manager.numberVotes.items;
					TextLabel label = WidgetFactory.createLabel("C\u00E1c b\u1ED9 s\u1ED1 \u0111\u01B0\u1EE3c d\u1EF1 \u0111o\u00E1n nhi\u1EC1u nh\u1EA5t", font, resultList.getWidth());
					resultList.addItem(label);
					Table header;
					(header = WidgetFactory.createScaledRow(3, resultList.getWidth(), list, 2)).setColumn(0, 30, font, 3);
					header.setCell(0, "S\u1ED1 D\u0110", font);
					header.setColumn(1, 30, font, 3);
					header.setCell(1, "L\u01B0\u1EE3t D\u0110", font);
					header.setColumn(2, 40, font, 3);
					header.setCell(2, "T\u1EF7 l\u1EC7", font);
					// One row per item; rows are created against the panel's content list and get
					// no separate addItem call.
					for(int i = 0; i < items.length; i++)
					{
						Table row = WidgetFactory.createRow(3, resultList.getWidth(), list);
						ItemInfo info = items[i];
						row.setColumn(0, 30, font, 3);
						row.setCell(0, "" + info.number, font);
						row.setColumn(1, 30, font, 3);
						row.setCell(1, "" + info.votes, font);
						row.setColumn(2, 40, font, 3);
						row.setCell(2, info.percent + "%", font);
					}

					line = WidgetFactory.createDivider(resultList.getWidth());
					resultList.addItem(line);
				}
				line = WidgetFactory.createDivider(resultList.getWidth());
				resultList.addItem(line);
			}
			pendingState = 0;
			break;
		case 4:
			// Pair replies use the same province check and are drawn by showPrizeResults.
			if(manager.pairVotes != null && manager.pairVotes.provinceId == manager.currentProv.id)
				showPrizeResults();
			pendingState = 0;
			break;
		}
	}

	/**
	 * Same layout as the number results, but the first column shows the pair joined by a dash, so
	 * 12 and 34 give "12-34".
	 */
	private void showPrizeResults()
	{
		resultList.refresh();
		LotoManager manager = LotoManager.getInstance();
		TextRenderer font = context.getTextFont();
		ItemList2 list = resultList.getContent();
		DividerLine line;
		line = WidgetFactory.createDivider(resultList.getWidth());
		resultList.addItem(line);
		if(manager.pairVotes != null && !manager.pairVotes.message.equals(""))
		{
			TextLabel label;
			label = WidgetFactory.createLabel(manager.pairVotes.message, font, resultList.getWidth());
			resultList.addItem(label);
			line = WidgetFactory.createDivider(resultList.getWidth());
			resultList.addItem(line);
		}
		if(manager.pairVotes != null && manager.pairVotes.items != null)
		{
			LotteryResult items[] = manager.pairVotes.items;
			TextLabel label = WidgetFactory.createLabel("C\u00E1c b\u1ED9 s\u1ED1 \u0111\u01B0\u1EE3c d\u1EF1 \u0111o\u00E1n nhi\u1EC1u nh\u1EA5t", font, resultList.getWidth());
			resultList.addItem(label);
			Table header;
			(header = WidgetFactory.createScaledRow(3, resultList.getWidth(), list, 2)).setColumn(0, 30, font, 3);
			header.setCell(0, "S\u1ED1 D\u0110", font);
			header.setColumn(1, 30, font, 3);
			header.setCell(1, "L\u01B0\u1EE3t D\u0110", font);
			header.setColumn(2, 40, font, 3);
			header.setCell(2, "T\u1EF7 l\u1EC7", font);
			for(int i = 0; i < items.length; i++)
			{
				Table row = WidgetFactory.createRow(3, resultList.getWidth(), list);
				LotteryResult info = items[i];
				row.setColumn(0, 30, font, 3);
				row.setCell(0, "" + info.firstNumber + "-" + info.secondNumber, font);
				row.setColumn(1, 30, font, 3);
				row.setCell(1, "" + info.votes, font);
				row.setColumn(2, 40, font, 3);
				row.setCell(2, info.percent + "%", font);
			}

			line = WidgetFactory.createDivider(resultList.getWidth());
			resultList.addItem(line);
		}
		line = WidgetFactory.createDivider(resultList.getWidth());
		resultList.addItem(line);
	}

	public final void paintContent(GraphicsLayer g)
	{
		paintDarkBackground(g);
		menu.render(g);
		paintScreen(g);
		drawTitle(g);
	}

	/**
	 * The widgets get the key first; the superclass sees it only if they left it unhandled.
	 */
	public final boolean routeMenuKey(int key)
	{
		boolean result = false;
		result = menu.handleKey(key);
		if(!result)
			result = super.routeMenuKey(key);
		return result;
	}

	/**
	 * Closes the alert, and an alert in state 13 also triggers canHandleBack; the command is
	 * always reported as unhandled.
	 */
	public final boolean onCommandEvent(AlertScreen alert, int button)
	{
		alert.disable();
		if(alert.getState() == 13)
			canHandleBack();
		return false;
	}

	/**
	 * Dialog events are consumed first; every path returns 1.
	 */
	public final int onEvent(Object source, int type, int index, Object params)
	{
		if(super.handleDialogEvent(source, type, index))
			return 1;
		if(source == optionRadio && type == 2)
			selectedPrize = ((Integer)params).byteValue();
		if(type == ACTION_SUBMIT)
			if(mode == PREDICT_NUMBER)
			{
				int firstNum = 0;
				try
				{
					// Empty or non-numeric text throws, which shows a help dialog and stops the
					// submit.
					firstNum = Integer.parseInt(firstNumberField.getText());
				}
				catch(Exception e)
				{
					showDialogWithText(-1, "Nh\u1EADp s\u1ED1 t\u1EEB 00 \u0111\u1EBFn 99, v\u00ED d\u1EE5 10, \u0111\u1EC3 xem kq d\u1EF1 \u0111o\u00E1n");
					return 1;
				}
				// Accepted range is 0 to 99, so 100 or -5 is refused; text such as 07 parses to 7.
				if(firstNum < 0 || firstNum > 99)
				{
					showDialogWithText(-1, "Nh\u1EADp 2 s\u1ED1 t\u1EEB 00 \u0111\u1EBFn 99 \u0111\u1EC3 xem kq d\u1EF1 \u0111o\u00E1n");
					return 1;
				}
				if(selectedPrize == -1)
				{
					showDialogWithText(-1, "Ch\u1ECDn gi\u1EA3i \u0111\u1EB7c bi\u1EC7t hay t\u1EA5t c\u1EA3!");
					return 1;
				}
				LotoManager manager = LotoManager.getInstance();
				Vector predictions;
				// Creates the shared vector on first use and stores it back, so later submits and
				// savePredictions work on the same list.
				if((predictions = manager.predictions) == null)
					predictions = new Vector();
				manager.predictions = predictions;
				// Number records keep -1 as the second number, so -1 is passed here too; prize is
				// part of the match, so one number can be predicted once per prize per day.
				if(isDuplicatePrediction(predictions, firstNum, -1, manager.currentProv.id, selectedPrize))
				{
					showDialogWithText(0, "B\u1EA1n \u0111\u00E3 d\u1EF1 \u0111o\u00E1n s\u1ED1 " + firstNum + " r\u1ED3i");
					return 1;
				}
				PredictionRecord record;
				(record = new PredictionRecord()).date = DateUtil.packDate(Calendar.getInstance().getTime());
				record.provinceId = manager.currentProv.id;
				record.firstNumber = (byte)firstNum;
				record.secondNumber = -1;
				record.prize = (byte)selectedPrize;
				predictions.addElement(record);
				// Saved before any network step, so the prediction is kept locally even when
				// offline.
				manager.savePredictions();
				if(context.isOnline())
				{
					// The client is reset before the request; pendingState 1 lets onResult move to
					// 2 when the reply arrives.
					context.client.reset();
					int provinceId = LotoManager.getInstance().currentProv.id;
					context.client.sendNumberPrediction("nloto", (byte)selectedPrize, (byte)firstNum, (byte)0, provinceId);
					connect(false);
					pendingState = 1;
				} else
				{
					showDialogWithText(0, "\u0110ang ch\u1EA1y ch\u1EBF \u0111\u1ED9 offline");
				}
			} else
			{
				int firstNum = 0;
				int secondNum = 0;
				try
				{
					firstNum = Integer.parseInt(firstNumberField.getText());
					secondNum = Integer.parseInt(secondNumberField.getText());
				}
				catch(Exception e)
				{
					showDialogWithText(-1, "Nh\u1EADp s\u1ED1 t\u1EEB 00 \u0111\u1EBFn 99 \u0111\u1EC3 xem kq d\u1EF1 \u0111o\u00E1n");
					return 1;
				}
				// Both numbers must lie in 0 to 99.
				if(firstNum < 0 || firstNum > 99 || secondNum < 0 || secondNum > 99)
				{
					showDialogWithText(-1, "Nh\u1EADp 2 s\u1ED1 t\u1EEB 00 \u0111\u1EBFn 99 \u0111\u1EC3 xem kq d\u1EF1 \u0111o\u00E1n");
					return 1;
				}
				LotoManager manager;
				Vector predictions;
				if((predictions = (manager = LotoManager.getInstance()).predictions) == null)
					predictions = new Vector();
				manager.predictions = predictions;
				// Pairs are stored with prize -1, which no number record has because submit
				// refuses selectedPrize -1, so a pair never matches a single-number record.
				if(isDuplicatePrediction(predictions, firstNum, secondNum, manager.currentProv.id, -1))
				{
					showDialogWithText(0, "B\u1EA1n \u0111\u00E3 d\u1EF1 \u0111o\u00E1n b\u1ED9 s\u1ED1 n\u00E0y r\u1ED3i");
					return 1;
				}
				PredictionRecord record;
				(record = new PredictionRecord()).date = DateUtil.packDate(Calendar.getInstance().getTime());
				record.provinceId = manager.currentProv.id;
				record.firstNumber = (byte)firstNum;
				record.secondNumber = (byte)secondNum;
				record.prize = -1;
				predictions.addElement(record);
				manager.savePredictions();
				if(context.isOnline())
				{
					context.client.reset();
					int provinceId = LotoManager.getInstance().currentProv.id;
					context.client.sendPairPrediction("nloto", (byte)firstNum, (byte)secondNum, (byte)0, provinceId);
					connect(false);
					pendingState = 3;
				} else
				{
					showDialogWithText(0, "\u0110ang ch\u1EA1y ch\u1EBF \u0111\u1ED9 offline");
				}
			}
		return 1;
	}

	/**
	 * True when a record has today's packed date, the same province and prize, and the two numbers
	 * in either order; a pair 12-34 saved today makes 34-12 a duplicate, while a record from an
	 * earlier day never matches.
	 */
	private static boolean isDuplicatePrediction(Vector predictions, int number1, int number2, int provinceId, int prize)
	{
		for(int i = 0; i < predictions.size(); i++)
		{
			PredictionRecord record = (PredictionRecord)predictions.elementAt(i);
			Date date = Calendar.getInstance().getTime();
			if(record.date == DateUtil.packDate(date) && (number1 == record.firstNumber && number2 == record.secondNumber || number2 == record.firstNumber && number1 == record.secondNumber) && record.provinceId == provinceId && record.prize == prize)
				return true;
		}

		return false;
	}
}
