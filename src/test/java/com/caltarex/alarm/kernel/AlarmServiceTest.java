/*
 * Exercises an alarm service that stores alarm messages in a database, keyed by a byte tag that
 * the tests expect in the form host/instance/application/code. Before each test, setUp takes a
 * service from getInstance and initialises it on an unnamed in-memory H2 database with the names
 * "inst" and "app"; tearDown releases it. The alarm helper builds a message and the write helper
 * stores it and returns its tag, so most tests start from a stored alarm. Later calls then reach
 * the alarm only through that tag: acknowledging, clearing, listing, converting and logging.
 */
package com.caltarex.alarm.kernel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.caltarex.mgmt.api.AlarmCustomFormat;
import com.caltarex.mgmt.api.AlarmDynamicFormat;
import com.caltarex.mgmt.api.AlarmMessage;
import com.caltarex.mgmt.api.AlarmPersistentFormat;
import com.caltarex.mgmt.api.AlarmService;
import com.caltarex.mgmt.api.AlarmServiceException;
import com.caltarex.mgmt.api.MessageAPI;
import com.caltarex.monitoring.MonitoringMessage;

public class AlarmServiceTest {

    /**
     * Has the same shape as a real tag, but no test writes an alarm for host h9, so every
     * operation given this tag is expected to report false.
     */
    private static final byte[] UNKNOWN = "h9/i1/a1/21".getBytes(StandardCharsets.UTF_8);
    private AlarmService service;

    /**
     * Only the host and the text vary, so two alarms with the same host share one tag; the
     * repetition and clear tests depend on this. Asserting init here makes a bad message fail at
     * its source.
     */
    private static AlarmMessage alarm(String host, String text) {
	AlarmMessage alarm = AlarmMessage.getInstance();
	assertTrue(alarm.init(new MonitoringMessage(1000, host, "i1", "a1", MessageAPI.MON_ALARM,
						    MessageAPI.ALARM_INSTDOWN, text)));
	return alarm;
    }

    /**
     * Fails the test unless the write succeeds, then returns the tag the service derives from the
     * same alarm.
     */
    private byte[] write(AlarmMessage alarm) throws AlarmServiceException {
	assertEquals(AlarmService.WRITE_OK, service.writeAlarm(alarm));
	return service.getAlarmTag(alarm);
    }

    @Before
    public void setUp() throws AlarmServiceException {
	service = AlarmService.getInstance();
	// The unnamed H2 in-memory URL gives a database that lives only as long as its connection,
	// which keeps stored alarms from leaking between tests.
	assertTrue(service.init("jdbc:h2:mem:", "inst", "app"));
    }

    @After
    public void tearDown() {
	service.release();
    }

    @Test
    public void keepsAlarmsInTheDatabaseAcrossAConnection() throws Exception {
	// A file URL, unlike the in-memory one, lets the alarm outlive release so that a second
	// instance can read it back.
	String url = "jdbc:h2:./target/alarms";
	AlarmService first = AlarmService.getInstance();
	assertTrue(first.init(url, "inst", "app"));
	AlarmMessage alarm = alarm("h1", "down");
	assertEquals(AlarmService.WRITE_OK, first.writeAlarm(alarm));
	first.release();
	AlarmService second = AlarmService.getInstance();
	assertTrue(second.init(url, "inst", "app"));
	assertEquals(alarm.toString(), second.get(second.getAlarmTag(alarm)).toString());
	second.release();

	try {
	    // Port 1 on localhost has no server, so init must throw an AlarmServiceException naming
	    // the address; fail catches a silent return.
	    AlarmService.getInstance().init("jdbc:h2:tcp://localhost:1/none", "inst", "app");
	    fail();
	} catch (AlarmServiceException e) {
	    assertTrue(e.getMessage().contains("localhost:1"));
	}
	// A null URL is reported by a false return, not by an exception.
	assertFalse(AlarmService.getInstance().init(null, "inst", "app"));
    }

    @Test
    public void handlesAnAlarmAsNewThenAsRepetitionThenAfreshAfterClear() throws Exception {
	assertEquals(AlarmService.WRITE_OK, service.handleAlarm(alarm("h1", "down")));
	// Same host, so same tag: the second alarm is kept as repetition 1 of the first, while the
	// stored alarm keeps its first text.
	assertEquals(AlarmService.WRITE_OK, service.handleAlarm(alarm("h1", "still down")));
	byte[] tag = service.getAlarmTag(alarm("h1", "down"));
	AlarmMessage stored = service.get(tag);
	assertEquals(1, stored.getRepetitionCount());
	assertEquals("still down", stored.getRepetition(1).toString());

	assertTrue(service.clear(tag, "bob", "fixed"));
	// Once the alarm is cleared, the same tag starts afresh: occurrences back to 1, state 0 and
	// the new text.
	assertEquals(AlarmService.WRITE_OK, service.handleAlarm(alarm("h1", "down again")));
	assertEquals("h1/i1/a1 code=21 level=2 state=0 occurrences=1 down again",
		     service.get(tag).toString());
    }

    @Test
    public void findsAnAlarmByItsTagAndRemovesIt() throws Exception {
	AlarmMessage alarm = alarm("h1", "down");
	byte[] tag = write(alarm);
	assertArrayEquals("h1/i1/a1/21".getBytes(StandardCharsets.UTF_8), tag);
	assertTrue(service.exists(tag));
	assertEquals(alarm.toString(), service.get(tag).toString());
	// Remove succeeds once; afterwards exists is false, get returns null and a second remove
	// returns false.
	assertTrue(service.remove(tag));
	assertFalse(service.exists(tag));
	assertNull(service.get(tag));
	assertFalse(service.remove(tag));
    }

    @Test
    public void treatsAStoredAlarmByItsTag() throws Exception {
	byte[] tag = write(alarm("h1", "down"));
	assertTrue(service.acknowledge(tag, "bob", "ack"));
	// A second acknowledgement of the same alarm is refused.
	assertFalse(service.acknowledge(tag, "bob", "ack again"));
	assertTrue(service.addComment(tag, "bob", "looking"));
	assertTrue(service.addRepetition(tag, 2000, "down again"));
	assertTrue(service.clear(tag, "carol", "fixed"));
	// Like acknowledge, clear succeeds only the first time. The expected string below shows the
	// repetition raising occurrences to 2 and replacing the displayed text.
	assertFalse(service.clear(tag, "carol", "fixed again"));
	AlarmMessage stored = service.get(tag);
	assertEquals("h1/i1/a1 code=21 level=2 state=6 occurrences=2 down again", stored.toString());
	assertEquals("looking", stored.getComment(0).toString());
	assertEquals("carol", ((AlarmRecord) stored.getClearInfo()).getUser());

	// Each tag operation on an unknown alarm returns false rather than throwing, as does update
	// for an alarm never written.
	assertFalse(service.acknowledge(UNKNOWN, "bob", "ack"));
	assertFalse(service.clear(UNKNOWN, "bob", "clear"));
	assertFalse(service.addComment(UNKNOWN, "bob", "looking"));
	assertFalse(service.addRepetition(UNKNOWN, 2000, "down"));
	assertFalse(service.setExpirationDate(UNKNOWN, 0));
	assertFalse(service.update(alarm("h9", "down")));
    }

    @Test
    public void listsAlarmsAfterRemovingExpiredClearedAndOldOnes() throws Exception {
	byte[] kept = write(alarm("h1", "down"));
	byte[] expired = write(alarm("h2", "down"));
	byte[] cleared = write(alarm("h3", "down"));
	// Four alarms: one untouched, one whose expiry is already past, one cleared, and one expiring
	// a minute from now.
	byte[] later = write(alarm("h4", "down"));
	assertTrue(service.setExpirationDate(expired, System.currentTimeMillis() - 1));
	assertTrue(service.setExpirationDate(later, System.currentTimeMillis() + 60000));
	assertTrue(service.clear(cleared, "bob", "fixed"));
	// With a clear timeout of 60, the cleared alarm is still listed, so 3 tags remain: only the
	// expired one is dropped.
	service.setClearTimeout(60);
	Vector tags = service.getAllAlarms(AlarmService.GET_TAGS);
	assertEquals(3, tags.size());
	assertFalse(tags.stream().anyMatch(tag -> Arrays.equals(expired, (byte[]) tag)));

	// A clear timeout of 0 drops the cleared alarm too, leaving the untouched and the later one,
	// with the untouched first.
	service.setClearTimeout(0);
	Vector messages = service.getAllAlarms(AlarmService.GET_MESSAGES);
	assertEquals(2, messages.size());
	assertEquals(service.get(kept).toString(), messages.get(0).toString());

	// A maximum lifespan of 0 removes every remaining alarm from the listing.
	service.setMaxLifespan(0);
	assertEquals(0, service.getAllAlarms(AlarmService.GET_TAGS).size());
    }

    @Test
    public void restoresAnAlarmFromItsInternalRepresentation() {
	AlarmMessage alarm = alarm("h1", "down");
	alarm.acknowledge("bob", "ack");
	alarm.addComment(2000, "bob", "looking");
	// The byte form keeps the acknowledgement and the comments, not just the fields shown by
	// toString.
	AlarmMessage copy = service.fromByteArray(service.toByteArray(alarm));
	assertEquals(alarm.toString(), copy.toString());
	assertEquals("bob", ((AlarmRecord) copy.getAcknowledgment()).getUser());
	assertEquals("looking", copy.getComment(0).toString());
	assertEquals(alarm.toString(), service.getLogEntry(alarm));

	// Bytes that do not decode give null, an uninitialised message gives null bytes, and a null
	// alarm gives a null log entry.
	assertNull(service.fromByteArray(new byte[] {1, 2, 3}));
	assertNull(service.toByteArray(AlarmMessage.getInstance()));
	assertNull(service.getLogEntry(null));
    }

    @Test
    public void writesReadsAndLogsThroughACustomFormat() throws Exception {
	// The dynamic form stores only the host, and reading it back rebuilds the alarm with the text
	// "custom". The stored alarm therefore shows "custom", which proves that reads go through the
	// handler.
	class Format implements AlarmDynamicFormat, AlarmPersistentFormat {
	    public byte[] toDynamicFormat(AlarmMessage alarm) {
		return alarm.getHost().getBytes(StandardCharsets.UTF_8);
	    }
	    public AlarmMessage fromDynamicFormat(byte[] bytes) {
		AlarmMessage alarm = AlarmMessage.getInstance();
		alarm.init(0, new String(bytes, StandardCharsets.UTF_8), "i1", "a1",
			   MessageAPI.MON_ALARM, MessageAPI.ALARM_INSTDOWN, "custom");
		return alarm;
	    }
	    public String toPersistentFormat(AlarmMessage alarm) {
		return "custom " + alarm.getHost();
	    }
	}
	AlarmMessage alarm = alarm("h1", "down");
	assertTrue(service.setCustomFormatHandler(new Format()));
	// A handler implementing neither the dynamic nor the persistent format is refused.
	assertFalse(service.setCustomFormatHandler(new AlarmCustomFormat() {}));
	byte[] tag = write(alarm);
	assertEquals("h1/i1/a1 code=21 level=2 state=0 occurrences=1 custom", service.get(tag).toString());
	assertEquals("custom h1", service.getLogEntry(alarm));

	// A persistent format returning null makes the write report the persistent failure code.
	assertTrue(service.setCustomFormatHandler((AlarmPersistentFormat) a -> null));
	assertEquals(AlarmService.WRITE_FAILED_PERSISTENT, service.writeAlarm(alarm));
	assertTrue(service.setCustomFormatHandler(new Format() {
	    public byte[] toDynamicFormat(AlarmMessage alarm) {
		return null;
	    }
	}));
	assertEquals(AlarmService.WRITE_FAILED_DYNAMIC, service.writeAlarm(alarm));
	// Passing null is accepted and restores the default behaviour: an uninitialised message fails
	// to write, and log entries go back to toString.
	assertTrue(service.setCustomFormatHandler(null));
	assertEquals(AlarmService.WRITE_FAILED, service.writeAlarm(AlarmMessage.getInstance()));
	assertEquals(alarm.toString(), service.getLogEntry(alarm));
    }

    @Test
    public void flushWritesTheQueuedLogEntriesOnce() throws Exception {
	List<String> records = new ArrayList<String>();
	Handler handler = new Handler() {
	    public void publish(LogRecord record) { records.add(record.getMessage()); }
	    public void flush() {}
	    public void close() {}
	};
	// Loggers are shared across the JVM by name, so the handler is removed in finally to keep it
	// from capturing other tests' output.
	Logger logger = Logger.getLogger("com.caltarex.alarm");
	logger.addHandler(handler);
	try {
	    AlarmMessage alarm = alarm("h1", "down");
	    service.acknowledge(write(alarm), "bob", "ack by bob");
	    service.flush();
	    // The second flush writes nothing: the two queued entries, each prefixed with the names
	    // given to init, appear exactly once.
	    service.flush();
	    assertEquals(Arrays.asList("inst/app: " + alarm, "inst/app: ack by bob"), records);
	} finally {
	    logger.removeHandler(handler);
	}
    }
}
