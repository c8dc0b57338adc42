/*
 * Tests an operation log that turns each operation into one message, "user=" followed by the
 * current user id, a phrase for the operation type and its arguments as key=value pairs. Each
 * message is published to the "com.caltarex.operationlog" logger. setUp attaches a handler that
 * collects the message texts and sets the user id; tearDown detaches the handler. A call returns a
 * success or failure code, and a failure leaves a reason in getLastErrorMsg and logs nothing.
 */
package com.caltarex.operationlog.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.caltarex.mgmt.api.OperationLog;

public class OperationLogTest {

    private static final int OK = OperationLog.OPERATION_LOG_SUCCESSFUL;
    private final Logger logger = Logger.getLogger("com.caltarex.operationlog");
    /**
     * JUnit creates a new test object for every test, so this list starts empty each time.
     */
    private final List<String> records = new ArrayList<String>();
    private final Handler handler = new Handler() {
	public void publish(LogRecord record) { records.add(record.getMessage()); }
	public void flush() {}
	public void close() {}
    };
    private OperationLog log;

    @Before
    public void setUp() {
	logger.addHandler(handler);
	log = OperationLog.getInstance();
	// Set before each test; every expected record begins with this id.
	log.setCurrentUserId("alice");
    }

    @After
    public void tearDown() {
	// Without this, handlers would pile up on the shared named logger and record each message more
	// than once.
	logger.removeHandler(handler);
    }

    @Test
    public void recordsHostApplicationInstanceAndComponentOperations() {
	assertEquals(OK, log.host("h1", OperationLog.HOST_ALARMS_CLEARED));
	assertEquals(OK, log.application("a1", OperationLog.APPLICATION_PLUGIN_ACTIVATED));
	assertEquals(OK, log.instance("i1", "h1", "a1", OperationLog.INSTANCE_MOVED_TO_HOST));
	assertEquals(OK, log.component("c1", OperationLog.COMPONENT_SET_DEFAULT_PROPERTIES));
	// Each operation type gives its own phrase, and the arguments follow in a fixed order as
	// key=value pairs.
	assertEquals(Arrays.asList(
	    "user=alice host alarms cleared host=h1",
	    "user=alice application plugin activated application=a1",
	    "user=alice instance moved to host instance=i1 host=h1 application=a1",
	    "user=alice component default properties set component=c1"), records);
    }

    @Test
    public void recordsACommandRunOnAnInstance() {
	assertEquals(OK, log.command("restart now", "i1", "h1", "a1"));
	assertEquals(Arrays.asList(
	    "user=alice command restart now instance=i1 host=h1 application=a1"), records);
    }

    @Test
    public void recordsAPropertyWithItsLayerEntityAndValues() {
	// The old value is logged before the new one, after the layer and the entity.
	assertEquals(OK, log.property("port", OperationLog.PROPERTY_SET, "layer1", "entity1", "80", "8080"));
	assertEquals(Arrays.asList(
	    "user=alice property set property=port layer=layer1 entity=entity1 old=80 new=8080"), records);
    }

    @Test
    public void recordsAlarmAndLicenseOperations() {
	assertEquals(OK, log.alarm("down", OperationLog.ALARM_CLEARED, "fixed"));
	assertEquals(OK, log.license(OperationLog.LICENSE_UPDATED, "add key"));
	assertEquals(Arrays.asList(
	    "user=alice alarm cleared alarm=down comment=fixed",
	    "user=alice license updated command=add key"), records);
    }

    @Test
    public void refusesAnUnknownOperationTypeAndSaysWhy() {
	assertNull(log.getLastErrorMsg());
	// An operation type the method does not know fails, and the error message names both the
	// method and the rejected type, as the next check shows.
	assertEquals(OperationLog.OPERATION_LOG_FAIL, log.license(2, "add key"));
	assertEquals("license: unknown operation type 2", log.getLastErrorMsg());
	assertEquals(OperationLog.OPERATION_LOG_FAIL, log.host("h1", -1));
	assertEquals("host: unknown operation type -1", log.getLastErrorMsg());
	// Neither failed call wrote a record.
	assertEquals(0, records.size());
    }
}
