package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

import org.junit.jupiter.api.Test;

/** Running an action from code, as if it had been performed. */
class ActionRunnableTest {

    @Test
    void performsTheActionWithItselfAsSource() {
        List<ActionEvent> events = new ArrayList<>();
        ActionRunnable runnable = new ActionRunnable(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                events.add(e);
            }
        });

        // Sends one ACTION_PERFORMED event whose source is the runnable, not the action.
        runnable.run();

        assertEquals(1, events.size());
        assertSame(runnable, events.get(0).getSource());
        assertEquals(ActionEvent.ACTION_PERFORMED, events.get(0).getID());
    }
}
