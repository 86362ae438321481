/*
 * Checks that RuleSettings fires its change events only after the new value is stored.
 */
package ixnenia.engine;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The alert rule's settings, bound to the script edit panel's fields. */
public class RuleSettingsTest {

    @Test
    public void listenersReadTheNewValueOfAChange() {
        RuleSettings settings = new RuleSettings();
        List<Object> read = new ArrayList<Object>();
        settings.addPropertyChangeListener(e -> read.add(settings.getNumberOfBars()));
        settings.setNumberOfBars(20L);
        settings.setExecuteOn(RuleSettings.EXECUTE_ON_DONE);
        // Both events read 20: the first because the setter stored the value before notifying, the
        // second because setExecuteOn also notifies.
        assertEquals(List.of(20L, 20L), read);
    }
}
