/*
 * Screen that requests a combined statistics report. The user picks a statistics type and a start
 * date through native LCDUI forms, picks a prize through an in-canvas radio list, then sends.
 * onShow rebuilds the whole widget tree each time and onHide discards it, so only selectedType,
 * typeName and selectedPrize carry over between visits. A small state machine drives the request:
 * onEvent sets state 1 after sending, and onResult moves it to 2 when a reply arrives. updateTick
 * then opens screen 20, filled with the chosen parameters, if the loaded statistics belong to the
 * current province, and resets to 0.
 */
package unnamed;

import app.GameController;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class StatisticsScreen3 extends ShareScreen implements CommandListener{
	private LabeledField  typeButton;
	private InputField    typeField;
	
    private ChoiceGroup        typeChoice;
    private DateField          dateField;
    private Command            cancelCmd, okCmd;
    private Display            disp;
    private Form               dateForm, typeForm;
    private LabeledField  dateButton;
    private InputField 			fromDateField;
    private String typeName;

    
    private ChoiceList         prizeChoiceList;
    /**
     * -1 means no prize picked yet. Otherwise it holds the picked ChoiceList item's Integer value
     * narrowed to a byte.
     */
    private byte selectedPrize;
    /**
     * -1 means no type chosen. Otherwise it holds the numeric prefix parsed from the chosen
     * type-form entry.
     */
    private byte selectedType;
    
    /**
     * Event type raised by the send menu item added in onShow, checked in onEvent.
     */
    private static int SEND_ID = 999;
    private static int DATE_ID = 1000;
    private static int TYPE_ID = 1002;
    
	 /**
	  * 0 is idle, 1 is waiting for the server reply after sending, and 2 means a reply arrived and
	  * updateTick has yet to act on it.
	  */
	 private int state;
	 private ScrollBox	panel;

	 
	 public StatisticsScreen3(int id) {
		super(21);
		// Both selections start unset, and onEvent refuses to send until both are set.
		selectedType = -1;
		selectedPrize = -1;
	}
	 
	public void onShow(){
		 super.onShow();
		 
		 setTitle("Thống kê tổng hợp");
		 // onHide nulls menu, so it is recreated here on every show after the first.
		 if(menu == null){
			 menu = new WidgetContainer(this);
		 }
		 menu.removeAll();
		 
		 menu.setClearColor(0xff001000);
		 
		 menu.setSize(getWidth(), getHeight() - getTopBarHeight() - getBottomBarHeight());
		 menu.setPosition(0, getTopBarHeight());
		 
		 // Panel Dieu kien
		 panel = WidgetFactory.createPanel(menu.getWidth(), menu.getHeight()-5, this);
		 panel.setPosition(0, 5);
		 panel.setInsets(1,1, 1, 1);
		 menu.addChild(panel);
		 
		 String todayStr = DateUtil.today();
		 String prevDate = DateUtil.dateThirtyDaysAgo();
		 
		 TextRenderer smallFont = context.getSmallFont();
		 TextRenderer font = context.getFont();

		 // Box
		 DividerLine divider = WidgetFactory.createDivider(menu.getWidth());
		 divider.setPosition(0+5,0+5);
		 panel.addItem(divider);
		 
		 WidgetFactory factory = new WidgetFactory();
		 
		 // Type list
			typeButton = WidgetFactory.createSizedButton(TYPE_ID, "Chọn loại thống kê", 170, this);
			typeButton.setPosition(0+5, 0+5+5);
			panel.addItem(typeButton);
			 // y is a running vertical cursor. Each block advances it by its own height plus a
			 // small gap, so the next block sits below.
			 int y = 0+5+5 + (typeButton.getHeight() + 2);
			
			
			// Type field
			typeField = new InputField(this);
			typeField.setText("");
			typeField.setPosition(0+5, y);
			typeField.setFont(font);
			typeField.setVisible(false);
			typeField.setSize(menu.getWidth(), font.getHeight() + 4);
			typeField.setOffset(0);
			panel.addItem(typeField);
			y+=typeField.getHeight() + 5;
			
			// Box
			divider = WidgetFactory.createDivider(menu.getWidth());
			divider.setPosition(0+5, y);
			panel.addItem(divider);
			y+=5;
			
		 // Title
			TextLabel prizeTitle = WidgetFactory.createPlainLabel("Chọn giải", smallFont);
			prizeTitle.setPosition(0+5,y);
			panel.addItem(prizeTitle);
			
			y+=prizeTitle.getHeight();
			
			// Choice
			prizeChoiceList = new ChoiceList(this);
			prizeChoiceList.setRadioImage(smallFont, context.loadImage("/radio.png"));
			// The width is fixed here, and the y advance below reads the list height only after
			// both items are added.
			prizeChoiceList.setSize(menu.getWidth(), 0);
			prizeChoiceList.setPosition(0+5, y);
			prizeChoiceList.setVisible(true);

			TextLabel specialPrizeLabel 		= WidgetFactory.createPlainLabel("Giải đặc biệt", smallFont);
			// The second item carries 0, and updateTick picks the result label by testing
			// selectedPrize against 0.
			prizeChoiceList.addItem(specialPrizeLabel, Integer.valueOf(StatusFlags.STATE_ACTIVE+""));
			
			TextLabel lotoLabel 		= WidgetFactory.createPlainLabel("Lô", smallFont);
			prizeChoiceList.addItem(lotoLabel, Integer.valueOf(0+""));
			panel.addItem(prizeChoiceList);
			
			y += prizeChoiceList.getHeight() + 2;
			divider = WidgetFactory.createDivider(menu.getWidth());
			divider.setPosition(0+5, y);
			panel.addItem(divider);
			y+=5;
			
		 // Date 1
			dateButton = WidgetFactory.createButton(DATE_ID, "Từ ngày", this);
			dateButton.setPosition(0+5, y);
			panel.addItem(dateButton);
			 y += dateButton.getHeight();
			
			
			// Date 1 field
			fromDateField = new InputField(this);
			panel.addItem(fromDateField);
			// The start date resets to thirty days ago on every show, which replaces any date
			// picked earlier.
			fromDateField.setText(prevDate);
			if(GameController.isLargeScreen()){
				fromDateField.setFont(font);
			}else{
				fromDateField.setFont(ResourceLoader.getInstance().getFont());
			}
			fromDateField.setVisible(false);
			fromDateField.setSize(panel.getWidth(), font.getHeight() + 4);
			fromDateField.setOffset(0);
			y+=fromDateField.getHeight();
		 
		 
		 resetActionBar();
		 addMenuItem("Gửi", SEND_ID);
		 setRightLabel("Quay lại");
		 
		 
		 
		 // These restore the selections made before the screen was last hidden, because the
		 // widgets themselves were rebuilt above.
		 if(selectedType != -1){
			 if(typeName != null && !typeName.equals("")){
				 typeField.setText(typeName);
			 }
		 }
		 
		 if(selectedPrize != -1){
			 prizeChoiceList.selectValue(selectedPrize);
		 }
		 
	}
	
	public void onHide(){
		// Dropping the widget tree frees it, and onShow builds a new one next time.
		if(menu != null) menu.removeAll();
		menu = null;
		
		collectGarbage();	
	}

	 protected void onResult(int resultCode, xlib.framework.GrowableBuffer buffer)
	 {
	     super.onResult(resultCode, buffer);
	     
	     // Clearing loader releases the finished request's loader.
	     if(loader != null) loader = null;
	     
	     // Only a completed reply with data is processed here. Any other result code leaves state
	     // unchanged.
	     if(resultCode == 8 && buffer != null){
	     	resetConnection();
	     	
			
			if(!context.client.getErrorMessage().equals("")){
				showDialogWithText(0, context.client.getErrorMessage());
				state = 0;
			}
			
			
			
			// Update list
			if(context.messageCount == 1){
				
				// This branch resets to idle before leaving for screen 15, so the pending request
				// is not acted on afterwards.
				state = 0;
				openScreen(15);
			}
			// This moves to state 2 only if no error and no screen switch above already reset the
			// state to 0.
			if(state == 1){
				 state = 2;
			}


			
		}
	 }
	 
	 
	 public  void updateTick(){
		 super.updateTick();
		 
		 LotoManager lm;
		 HistoryScreen historyScreen;
		 	switch(state){
		 		case 1: {
		 			
		 			// While waiting for the reply, nothing happens each tick.
		 			return;
		 		}
		 		case 2: {
		 			lm = LotoManager.getInstance();
		 			
		 			// History opens only when the loaded combined stats match the current
		 			// province's id. In every other case the reply is dropped when state returns
		 			// to 0 below.
		 			if((lm.combinedStats != null && lm.combinedStats.provinceId == lm.currentProv.id)){
		 				
		 				historyScreen = (HistoryScreen) GameController.getInstance().getScreen(20);
			 	 		historyScreen.date = fromDateField.getText();
			 	 		historyScreen.screenTitle = "Thống kê tổng hợp";
			 	 		historyScreen.label = typeName;
			 	 		// A selectedPrize of 0 is the second radio item, and any other value gets
			 	 		// the other suffix.
			 	 		if(selectedPrize == 0){
			 	 			historyScreen.label += " - Lô";
			 	 		} else {
			 	 			historyScreen.label += " - Đặc biệt";
			 	 		}
			 	 		historyScreen.type = selectedType;
			 	 		historyScreen.mode = 1;
			 	 		openScreen(20);
			 	 		
		 			}
		 			state = 0;
		 		}
		 	}
	 }
	 
	 public void paintContent(xlib.framework.GraphicsLayer g){
		 // Later calls paint over earlier ones, so the title and screen chrome end up above the
		 // widget tree.
		 paintDarkBackground(g);
		 menu.render(g);
		 drawTitle(g);
		 paintScreen(g);
	 }
	 
	 public boolean onCommandEvent(AlertScreen alert, int button)
	{
	    alert.disable();

	    // For an alert in state 13, back handling runs after the alert is disabled.
	    if (alert.getState() == 13)
	        canHandleBack();

	    return false;
	}

	public boolean routeMenuKey(int key) {
		boolean handled = false;
		
		// The widget tree gets the key first, and the base screen sees it only if no widget
		// handled it.
		handled = menu.handleKey(key);
		
		if (!handled) {
			handled = super.routeMenuKey(key);
		}
		
		
		return handled;
	}
	 

	 
	 
	public void commandAction(Command c, Displayable d)
    {
        try
        {
	        // Cancel changes nothing, and the canvas is still restored below.
	        if (c == this.cancelCmd)
	        {
	        }
	        else if (c == this.okCmd)
	        {
	            if (d == dateForm)
	            {
    				fromDateField.setText(DateUtil.formatDate(dateField.getDate()));
	            }
	            else if(d == typeForm){
	            	  // read the selected element, formatted "<type>.<name>"
	            	    String selectedStr = typeChoice.getString(typeChoice.getSelectedIndex());
	            	    
	            	    String[] parts = DateUtil.splitString(selectedStr, ".");
	            	    if(parts.length >= 2){
	            	    	// For the entry "3.TK bo le le", selectedType becomes 3 and typeName
	            	    	// becomes "TK bo le le".
	            	    	selectedType = Byte.parseByte(parts[0].trim());
	            	    	typeName = parts[1].trim();
	            	    } else {
	            	    	selectedType = -1;
	            	    }
	            	    typeField.setText(typeName);

	            }
	        }
	        
			// The one-second wait runs for both OK and Cancel before the canvas returns.
			Thread.sleep(1000);
        }
        catch (Exception e) { e.printStackTrace(); }
        // This sits outside the try, so the game canvas is shown again even when parsing above
        // throws.
        disp.setCurrent(xlib.framework.GameThread.getInstance().getCanvas());
    }
	public int onEvent(Object source, int type, int id,
			Object eventData) {
		// Dialog events are consumed first and go no further.
		if(super.handleDialogEvent(source, type, id)){
			return 1;
		}

		// Event type 2 from the radio list carries the picked item's Integer value as eventData.
		if(source == prizeChoiceList && type == 2){
			selectedPrize = ((Integer)eventData).byteValue();
		}
		
		if(type == SEND_ID){
			// Checks run in a fixed order: type chosen, then prize chosen, then online. Only the
			// first failure is reported.
			if(selectedType != -1){

				if(selectedPrize == -1){
					showDialogWithText(0, "Bạn chưa chọn giải!");
				} else
				if(context.isOnline()){
					// Send request
			    	context.client.reset();
			    	int prov = LotoManager.getInstance().currentProv.id;
			    	// The start date is read from the hidden field and parsed with "/" as the
			    	// separator before being sent with the type, prize and province.
			    	context.client.requestTypeStats("nloto", selectedType, selectedPrize, prov, DateUtil.parseDate(fromDateField.getText().trim(),"/"));

			    	connect(false);
			    	
			    	// updateTick waits in state 1 until onResult reports the reply.
			    	state = 1;
			    	
				} else {
					showDialogWithText(0, "Đang chạy chế độ offline");
				}
			}else{
				showDialogWithText(0, "Bạn chưa chọn loại thống kê!");
			}

	    } else if (type == 1)
		    {
		        // Type 1 is the event LabeledField.activate emits, and its id argument is matched
		        // against the two button ids.
		        if(id == DATE_ID){

					    // A new date form and new commands are built on every press. commandAction
					    // tells the forms apart by reference, and okCmd always refers to the
					    // latest form's OK command.
					    dateField = new DateField("Tu ngay", DateField.DATE);
					 
					    disp = Display.getDisplay(xlib.framework.GameThread.getInstance().getMidlet());
					     
					    dateForm = new Form("Tu ngay");
					    dateForm.append(dateField);

					    okCmd = new Command("OK", Command.OK, 1);
					    cancelCmd = new Command("Bỏ qua", Command.CANCEL, 2);

					    dateForm.addCommand(okCmd);
					    dateForm.addCommand(cancelCmd);

					    dateForm.setCommandListener(this);
					     
					    disp.setCurrent(dateForm);
					    
				} else if(id == TYPE_ID){
					// Each entry starts with its numeric type followed by a dot, which
					// commandAction splits off as selectedType.
					typeChoice = new ChoiceGroup("", Choice.EXCLUSIVE);
			        typeChoice.append("0.TK tong chan", null);
			        typeChoice.append("1.TK tong le", null);
			        typeChoice.append("2.TK bo chan chan", null);
			        typeChoice.append("3.TK bo le le", null);
			        typeChoice.append("4.TK bo chan le", null);
			        typeChoice.append("5.TK bo le chan", null);
			        typeChoice.append("6.TK bo kep", null);
			        typeChoice.append("7.TK bo sat kep", null);
			        typeChoice.append("8.TK theo dau so", null);
			        typeChoice.append("9.TK theo dit so", null);
			        
			        disp = Display.getDisplay(xlib.framework.GameThread.getInstance().getMidlet());
				     
				    typeForm = new Form("Loai Thong ke");

				    okCmd = new Command("OK", Command.OK, 1);
				    cancelCmd = new Command("Bo qua", Command.CANCEL, 2);
				    
				    
				    typeForm.append(typeChoice);

				    typeForm.addCommand(okCmd);
				    typeForm.addCommand(cancelCmd);

				    typeForm.setCommandListener(this);
				     
				    disp.setCurrent(typeForm);

				}
		        
		    }
	
	    return 1;
	}
}
