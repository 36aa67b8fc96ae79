/*
 * Builds and shows a form that asks for a phone number, then passes the OK command and the number
 * field to NameInputListener.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

import main.GameMidlet;

public final class PhoneNumberScreen implements Action
{
    PhoneNumberScreen()
    {
    }

    public final void perform()
    {
        final Form phonenumberForm = new Form("Gui cho ban be");
        // Constraint 3 is TextField.PHONENUMBER; the field starts empty and takes at most 50
        // characters.
        final TextField phonenumberTextfield = new TextField("So dien thoai","" , 50, 3);
        phonenumberForm.append(phonenumberTextfield);
        phonenumberForm.append("Ban co the chon so dien thoai tu Menu / Danh ba");
        
        final Command okCommand = new Command("OK", Command.OK, 1);
        phonenumberForm.addCommand(okCommand);
        phonenumberForm.addCommand(new Command("Đóng", Command.BACK, 1));
        // The listener gets the same okCommand object added above, plus the field holding the
        // number.
        phonenumberForm.setCommandListener(new NameInputListener(okCommand, phonenumberTextfield));
        // Replaces whatever screen GameMidlet.instance currently shows.
        Display.getDisplay(GameMidlet.instance).setCurrent(phonenumberForm);
    }
}
