package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class TextInputForm extends Form implements CommandListener {

    private Command             okCommand      = new Command("OK", 4, 1);
    private xlib.framework.EventListener owner;
    private OkButton          inputCanvas;
    private TextField           textField;
    private Widget              item;

    public TextInputForm(Widget escapeItem, xlib.framework.EventListener escapeScreen) {
        super("Text input");
        addCommand(okCommand);
        this.textField = new TextField(null, null, 1000, 0);
        this.inputCanvas = new OkButton(this, null, 200, 40, this);
        this.owner = escapeScreen;
        this.item = escapeItem;
        append(this.inputCanvas);
        append(this.textField);
        Display display;
        (display = Display.getDisplay(xlib.framework.GameThread.getInstance().getMidlet()))
                .setCurrentItem(this.textField);
        setCommandListener(this);
        if (item instanceof InputField) {
        	textField.setConstraints(((InputField) item).inputMode);
        	textField.setString(((InputField) item).getText());
        } else if (item instanceof SearchField) {
        	textField.setString(((SearchField) item).getText());
        }
    }

    public final void submit() {
        commandAction(okCommand, null);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == okCommand) {
	        if (item instanceof InputField) {
	        	InputField field = (InputField) item;
	        	field.setText(textField.getString());
	        } else if (item instanceof SearchField) {
	        	
	        	SearchField search = (SearchField) item;
	            String string;
	            if ((string = this.textField.getString()) == null) {
	                string = "";
	            }
	            search.setText(string.toUpperCase());
	            search.setState(1);
	        }
            owner.onEvent(this, 1, 1, item);
		}
    }
}
