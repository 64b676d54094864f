/*
 * Native text-entry form for editing an InputField or SearchField widget. The constructor copies
 * the widget's text into a text field. Pressing OK or calling submit writes the text back and
 * notifies the owner, passing the widget as the event's extra object.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class TextInputForm extends Form implements CommandListener {

    private Command             okCommand      = new Command("OK", Command.OK, 1);
    private xlib.framework.EventListener owner;
    private OkButton          okButton;
    private TextField           textField;
    private Widget              item;

    public TextInputForm(Widget item, xlib.framework.EventListener owner) {
        super("Text input");
        addCommand(okCommand);
        // Holds up to 1000 characters of any kind; for an InputField, the widget's own input mode
        // replaces that constraint.
        this.textField = new TextField(null, null, 1000, TextField.ANY);
        this.okButton = new OkButton(this, null, 200, 40, this);
        this.owner = owner;
        this.item = item;
        append(this.okButton);
        append(this.textField);
        // Moves focus to the text field on the running MIDlet's display.
        Display.getDisplay(xlib.framework.GameThread.getInstance().getMidlet())
                .setCurrentItem(this.textField);
        setCommandListener(this);
        if (item instanceof InputField) {
        	textField.setConstraints(((InputField) item).inputMode);
        	textField.setString(((InputField) item).getText());
        } else if (item instanceof SearchField) {
        	textField.setString(((SearchField) item).getText());
        }
    }

    /**
     * Runs the same path as the OK command, with no displayable.
     */
    public final void submit() {
        commandAction(okCommand, null);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == okCommand) {
	        // Input fields get the string unchanged. Search text is stored upper-cased, with null
	        // read as empty, and the search field is put in state 1.
	        if (item instanceof InputField) {
	        	InputField field = (InputField) item;
	        	field.setText(textField.getString());
	        } else if (item instanceof SearchField) {
	        	
	        	SearchField search = (SearchField) item;
	            String text;
	            if ((text = this.textField.getString()) == null) {
	                text = "";
	            }
	            search.setText(text.toUpperCase());
	            search.setState(1);
	        }
            // The owner is notified for every item type, including one that is neither kind of
            // field.
            owner.onEvent(this, 1, 1, item);
		}
    }
}
