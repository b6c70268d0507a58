/*
 * Passes every action event on to the dialog's performAction, without looking at the event itself.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionDelegate implements ActionListener {
    private final ConfigDialog controller;


    ActionDelegate(ConfigDialog controller) {
        this.controller = controller;
    }


    public final void actionPerformed(ActionEvent actionevent) {
        controller.performAction();
    }

}
