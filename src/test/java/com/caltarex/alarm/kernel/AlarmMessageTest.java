/*
 * Tests AlarmMessage through AlarmMessage.getInstance(), so each case runs against the
 * implementation named by the system property alarm.message.implementation, and AlarmRecord
 * entries are read back by casting. The cases cover building an alarm from values and from a
 * MonitoringMessage, repetitions, the acknowledge and clear rules, comments moving the operation,
 * and restore with derived or given state. The last case checks refusal of bad input and of a
 * missing implementation.
 */
package com.caltarex.alarm.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import com.caltarex.mgmt.api.AlarmMessage;
import com.caltarex.mgmt.api.MessageAPI;
import com.caltarex.mgmt.api.OperationInfo;
import com.caltarex.monitoring.MonitoringMessage;

public class AlarmMessageTest {

    /**
     * Asserts that init succeeds, so a later failure points at the behaviour under test rather
     * than at setup.
     */
    private static AlarmMessage alarm(long date, String text) {
	AlarmMessage alarm = AlarmMessage.getInstance();
	assertTrue(alarm.init(date, "h1", "i1", "a1", MessageAPI.MON_ALARM,
			      MessageAPI.ALARM_INSTDOWN, text));
	return alarm;
    }

    @Test
    public void buildsAnAlarmFromValuesAndFromAMonitoringMessage() {
	AlarmMessage alarm = alarm(1000, "down");
	assertEquals(AlarmMessage.ALARM_NEW, alarm.state());
	assertEquals(OperationInfo.OP_ALARM, alarm.getOperation().getCode());
	// One occurrence, because init stores the first record, and toString ends with the latest
	// occurrence's text.
	assertEquals("h1/i1/a1 code=21 level=2 state=0 occurrences=1 down", alarm.toString());

	AlarmMessage fromMessage = AlarmMessage.getInstance();
	assertTrue(fromMessage.init(new MonitoringMessage(2000, "h1", "i1", "a1",
	    MessageAPI.MGMT_ALARM, MessageAPI.ALARM_INSTDOWN, "down")));
	assertEquals("h1/i1/a1 code=21 level=4 state=0 occurrences=1 down", fromMessage.toString());
	assertEquals(2000, ((AlarmRecord) fromMessage.getRepetition(0)).getDate());

	AlarmMessage event = AlarmMessage.getInstance();
	// A MON_EVENT message is refused because it is not an alarm; since no init ever succeeds, the
	// alarm stays invalid.
	assertFalse(event.init(new MonitoringMessage(2000, "h1", "i1", "a1",
	    MessageAPI.MON_EVENT, MessageAPI.ALARM_INSTDOWN, "up")));
	assertFalse(event.init(null));
	assertFalse(event.isValid());
    }

    @Test
    public void keepsEachOccurrenceOfARepeatedAlarm() {
	AlarmMessage alarm = alarm(1000, "first");
	// The count excludes the latest occurrence: one record gives 0, while one added date plus one
	// merged alarm's record make three records and a count of 2.
	assertEquals(0, alarm.getRepetitionCount());
	assertTrue(alarm.addRepetition(2000, "second"));
	assertTrue(alarm.addRepetition(alarm(3000, "third")));
	assertEquals(2, alarm.getRepetitionCount());
	assertEquals("third", alarm.getRepetition(2).toString());
	assertNull(alarm.getRepetition(3));
	assertNull(alarm.getRepetition(-1));
	// A fresh instance is invalid, so merging it or adding to it is refused.
	assertFalse(alarm.addRepetition(AlarmMessage.getInstance()));
	assertFalse(AlarmMessage.getInstance().addRepetition(4000, "fourth"));
    }

    @Test
    public void acknowledgesThenClearsOnlyOnce() {
	AlarmMessage alarm = alarm(1000, "down");
	assertTrue(alarm.acknowledge("bob", "ack"));
	assertFalse(alarm.acknowledge("bob", "ack again"));
	assertEquals("bob", ((AlarmRecord) alarm.getAcknowledgment()).getUser());
	assertEquals(OperationInfo.OP_ACK, alarm.getOperation().getCode());
	assertTrue(alarm.clear("carol", "clear"));
	assertFalse(alarm.clear("carol", "clear again"));
	assertEquals("carol", ((AlarmRecord) alarm.getClearInfo()).getUser());
	assertEquals(OperationInfo.OP_CLEAR, alarm.getOperation().getCode());
	assertEquals(AlarmMessage.ALARM_ACK | AlarmMessage.ALARM_CLEARED, alarm.state());

	AlarmMessage cleared = alarm(1000, "down");
	assertTrue(cleared.clear("carol", "clear"));
	// Acknowledge checks both the acknowledged and cleared bits, so a cleared alarm cannot be
	// acknowledged.
	assertFalse(cleared.acknowledge("bob", "ack"));
    }

    @Test
    public void pointsTheOperationAtTheNewComment() {
	AlarmMessage alarm = alarm(1000, "down");
	assertTrue(alarm.addComment(2000, "bob", "first"));
	assertTrue(alarm.addComment(3000, "bob", "second"));
	assertEquals(OperationInfo.OP_LOG, alarm.getOperation().getCode());
	// The index is the position of the newest comment: after two comments it is 1.
	assertEquals(1, alarm.getOperation().getIndex());
	assertEquals("second", alarm.getComment(1).toString());
	assertNull(alarm.getComment(2));
	assertFalse(AlarmMessage.getInstance().addComment(2000, "bob", "first"));
    }

    @Test
    public void restoresAnAlarmWithAndWithoutState() {
	Vector repetitions = new Vector();
	repetitions.addElement(new AlarmRecord(1000, null, "down"));
	AlarmMessage alarm = AlarmMessage.getInstance();
	assertTrue(alarm.restore("h1", "i1", "a1", MessageAPI.MON_ALARM,
				 MessageAPI.ALARM_INSTDOWN, repetitions,
				 new AlarmRecord(2000, "bob", "ack"), null, null));
	assertEquals("h1/i1/a1 code=21 level=2 state=2 occurrences=1 down", alarm.toString());
	assertEquals(0, alarm.getComments().size());
	assertTrue(alarm.restore("h1", "i1", "a1", MessageAPI.MON_ALARM,
				 MessageAPI.ALARM_INSTDOWN,
				 AlarmMessage.ALARM_CLEARED, null, null, null, null));
	// The state is taken as given, and null vectors keep the empty ones from reset, so there are
	// zero occurrences and the out-of-range lookup prints null.
	assertEquals("h1/i1/a1 code=21 level=2 state=4 occurrences=0 null", alarm.toString());
	assertFalse(alarm.restore("h1", "", "a1", MessageAPI.MON_ALARM,
				  MessageAPI.ALARM_INSTDOWN, null, null, null, null));
	// The failed restore has already reset the alarm, so it stays invalid.
	assertFalse(alarm.isValid());
    }

    @Test
    public void refusesAMissingImplementationAndInvalidValues() {
	String name = System.clearProperty("alarm.message.implementation");
	try {
	    assertNull(AlarmMessage.getInstance());
	} finally {
	    // The property is restored in finally so the later tests still get an instance.
	    System.setProperty("alarm.message.implementation", name);
	}
	AlarmMessage alarm = alarm(1000, "down");
	assertFalse(alarm.init(1000, "", "i1", "a1", MessageAPI.MON_ALARM,
			       MessageAPI.ALARM_INSTDOWN, "down"));
	assertFalse(alarm.init(1000, "h1", "i1", "a1", MessageAPI.LEVELS,
			       MessageAPI.ALARM_INSTDOWN, "down"));
	// The level must stay below MessageAPI.LEVELS; failed init calls leave the alarm reset, with
	// no operation.
	assertEquals(AlarmMessage.ALARM_INVALID, alarm.state());
	assertNull(alarm.getOperation());
	assertTrue(alarm.init(1000, "h1", "i1", "a1", MessageAPI.LEVELS - 1,
			      MessageAPI.ALARM_INSTDOWN, "down"));
	// Reset invalidates an alarm that was valid.
	alarm.reset();
	assertFalse(alarm.isValid());
    }
}
