/*
 * Routes item events from a ScheduleWidget's two month options to the matching handler on that
 * widget, comparing the source by identity; events from any other source are ignored.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemDispatcher implements ItemListener {

    private final ScheduleWidget panel;

    ItemDispatcher(ScheduleWidget panel) {
        this.panel = panel;
    }

    public final void itemStateChanged(ItemEvent e) {
        Object source = e.getSource();
        if (source == panel.dayOfMonthOption) {
            panel.onDayOfMonthOptionChanged(e);
        } else if (source == panel.weekdayOfMonthOption) {
            panel.onWeekdayOfMonthOptionChanged(e);
        }
    }
}
