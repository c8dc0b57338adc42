package com.caltarex.alarm.kernel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Logger;

import com.caltarex.mgmt.api.AlarmCustomFormat;
import com.caltarex.mgmt.api.AlarmDynamicFormat;
import com.caltarex.mgmt.api.AlarmMessage;
import com.caltarex.mgmt.api.AlarmPersistentFormat;
import com.caltarex.mgmt.api.AlarmService;
import com.caltarex.mgmt.api.AlarmServiceException;

/**
 * The implementation of <code>AlarmService</code>, selected with
 * <code>-Dalarm.service.implementation=com.caltarex.alarm.kernel.AlarmServiceImpl</code>.
 * Alarms are stored through JDBC in the table <code>alarms</code> of the
 * database whose URL is the <code>serviceInitData</code>; log entries are
 * written to the <code>com.caltarex.alarm</code> logger by {@link #flush()}.
 */
public class AlarmServiceImpl extends AlarmService {

    /* Private helpers */
    private final static Logger logger = Logger.getLogger("com.caltarex.alarm");

    /* Private data members */
    private Connection connection;
    private String instanceName;
    private String applicationName;
    private AlarmDynamicFormat dynamicFormat = null;
    private AlarmPersistentFormat persistentFormat = null;
    private Vector logQueue = new Vector();
    private int clearTimeout = 0;
    private int maxLifespan = -1;

    /**
     * Connect to the alarm database and create its table if needed.
     * @param serviceInitData the JDBC URL of the alarm database.
     * @return false if serviceInitData is not a String.
     * @exception AlarmServiceException if the database cannot be connected.
     */
    public boolean init(Object serviceInitData, String instanceName,
			String applicationName)
	throws AlarmServiceException {
	if (!(serviceInitData instanceof String))
	    return false;
	try {
	    connection = DriverManager.getConnection((String) serviceInitData);
	    execute("CREATE TABLE IF NOT EXISTS alarms (tag VARBINARY(1024)"
		    + " PRIMARY KEY, entry BLOB, created BIGINT,"
		    + " expires BIGINT, cleared BIGINT)");
	} catch (SQLException e) {
	    throw new AlarmServiceException(e.getMessage());
	}
	this.instanceName = instanceName;
	this.applicationName = applicationName;
	return true;
    }

    /**
     * Flush, then close the connection.
     */
    public void release() {
	flush();
	try {
	    connection.close();
	} catch (SQLException e) {
	}
    }

    /**
     * Add the alarm's repetitions to the stored alarm of the same tag when
     * it is not cleared, else write the alarm afresh.
     */
    public int handleAlarm(AlarmMessage alarm)
	throws AlarmServiceException {
	AlarmMessage stored = get(getAlarmTag(alarm));
	if (stored == null || (stored.state() & AlarmMessage.ALARM_CLEARED) != 0
	    || !stored.addRepetition(alarm))
	    return writeAlarm(alarm);
	return store(stored, getLogEntry(alarm)) ? WRITE_OK : WRITE_FAILED;
    }

    /**
     * Store the alarm under its tag, replacing any, and queue its log entry.
     */
    public int writeAlarm(AlarmMessage alarm)
	throws AlarmServiceException {
	byte[] tag = getAlarmTag(alarm);
	if (tag == null)
	    return WRITE_FAILED;
	byte[] entry = toByteArray(alarm);
	if (entry == null)
	    return dynamicFormat != null ? WRITE_FAILED_DYNAMIC : WRITE_FAILED;
	String logEntry = getLogEntry(alarm);
	if (logEntry == null)
	    return persistentFormat != null ? WRITE_FAILED_PERSISTENT
		: WRITE_FAILED;
	try {
	    execute("DELETE FROM alarms WHERE tag = ?", tag);
	    execute("INSERT INTO alarms (tag, entry, created, expires, cleared)"
		    + " VALUES (?, ?, ?, -1, -1)",
		    tag, entry, System.currentTimeMillis());
	} catch (SQLException e) {
	    throw new AlarmServiceException(e.getMessage());
	}
	logQueue.addElement(logEntry);
	return WRITE_OK;
    }

    /**
     * Write the queued log entries to the alarm log and empty the queue.
     */
    public void flush() {
	for (int i = 0; i < logQueue.size(); i++)
	    logger.info(instanceName + "/" + applicationName + ": "
			+ logQueue.elementAt(i));
	logQueue.removeAllElements();
    }

    /**
     * Return host/instance/application/code in UTF-8, null for a null or
     * invalid alarm.
     */
    public byte[] getAlarmTag(AlarmMessage alarm) {
	if (alarm == null || !alarm.isValid())
	    return null;
	return (alarm.getHost() + "/" + alarm.getInstanceName() + "/"
		+ alarm.getApplicationName() + "/" + alarm.getAlarmCode())
	    .getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Register an AlarmDynamicFormat and/or AlarmPersistentFormat, or the
     * default formats for null.
     * @return false for any other format.
     */
    public boolean setCustomFormatHandler(AlarmCustomFormat handler) {
	if (handler != null && !(handler instanceof AlarmDynamicFormat)
	    && !(handler instanceof AlarmPersistentFormat))
	    return false;
	dynamicFormat = handler instanceof AlarmDynamicFormat
	    ? (AlarmDynamicFormat) handler : null;
	persistentFormat = handler instanceof AlarmPersistentFormat
	    ? (AlarmPersistentFormat) handler : null;
	return true;
    }

    /**
     * Restore an alarm from the output of {@link #toByteArray(AlarmMessage)}.
     */
    public AlarmMessage fromByteArray(byte[] internal) {
	if (dynamicFormat != null)
	    return dynamicFormat.fromDynamicFormat(internal);
	AlarmMessage alarm = AlarmMessage.getInstance();
	try {
	    Object[] f = (Object[]) new ObjectInputStream(
		new ByteArrayInputStream(internal)).readObject();
	    if (alarm.restore((String) f[0], (String) f[1], (String) f[2],
			      (Integer) f[3], (Integer) f[4], (Integer) f[5],
			      (Vector) f[6], f[7], f[8], (Vector) f[9]))
		return alarm;
	} catch (Exception e) {
	}
	return null;
    }

    /**
     * Return the alarm's dynamic format, or its serialized values by
     * default; null for a null or invalid alarm or on error.
     */
    public byte[] toByteArray(AlarmMessage alarm) {
	if (alarm == null || !alarm.isValid())
	    return null;
	if (dynamicFormat != null)
	    return dynamicFormat.toDynamicFormat(alarm);
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
	    out.writeObject(new Object[] {
		alarm.getHost(), alarm.getInstanceName(),
		alarm.getApplicationName(), alarm.getSeverity(),
		alarm.getAlarmCode(), alarm.state(), alarm.getRepetitions(),
		alarm.getAcknowledgment(), alarm.getClearInfo(),
		alarm.getComments()
	    });
	} catch (Exception e) {
	    return null;
	}
	return bytes.toByteArray();
    }

    /**
     * Return the alarm's persistent format, or its toString() by default;
     * null for a null or invalid alarm.
     */
    public String getLogEntry(AlarmMessage alarm) {
	if (alarm == null || !alarm.isValid())
	    return null;
	if (persistentFormat != null)
	    return persistentFormat.toPersistentFormat(alarm);
	return alarm.toString();
    }

    /**
     * Return true if an alarm is stored under the tag.
     */
    public boolean exists(byte[] alarmTag) {
	return entry(alarmTag) != null;
    }

    /**
     * Return the alarm stored under the tag, or null if none.
     */
    public AlarmMessage get(byte[] alarmTag) {
	byte[] entry = entry(alarmTag);
	return entry == null ? null : fromByteArray(entry);
    }

    /**
     * Delete the alarm stored under the tag.
     */
    public boolean remove(byte[] alarmTag) {
	try {
	    return execute("DELETE FROM alarms WHERE tag = ?", alarmTag) > 0;
	} catch (SQLException e) {
	    return false;
	}
    }

    /**
     * Add a comment, dated now, to the alarm stored under the tag.
     */
    public boolean addComment(byte[] alarmTag, String userId, String logEntry) {
	AlarmMessage alarm = get(alarmTag);
	return alarm != null
	    && alarm.addComment(System.currentTimeMillis(), userId, logEntry)
	    && store(alarm, logEntry);
    }

    /**
     * Add a repetition to the alarm stored under the tag.
     */
    public boolean addRepetition(byte[] alarmTag,
				 long repetition, String logEntry) {
	AlarmMessage alarm = get(alarmTag);
	return alarm != null && alarm.addRepetition(repetition, logEntry)
	    && store(alarm, logEntry);
    }

    /**
     * Acknowledge the alarm stored under the tag.
     */
    public boolean acknowledge(byte[] alarmTag, String userId, String logEntry) {
	AlarmMessage alarm = get(alarmTag);
	return alarm != null && alarm.acknowledge(userId, logEntry)
	    && store(alarm, logEntry);
    }

    /**
     * Clear the alarm stored under the tag.
     */
    public boolean clear(byte[] alarmTag, String userId, String logEntry) {
	AlarmMessage alarm = get(alarmTag);
	return alarm != null && alarm.clear(userId, logEntry)
	    && store(alarm, logEntry);
    }

    /**
     * Rewrite the entry stored under the alarm's tag; a cleared alarm is
     * dated cleared now.
     */
    public boolean update(AlarmMessage alarm) {
	long cleared = (alarm.state() & AlarmMessage.ALARM_CLEARED) != 0
	    ? System.currentTimeMillis() : -1;
	try {
	    return execute("UPDATE alarms SET entry = ?, cleared = ?"
			   + " WHERE tag = ?",
			   toByteArray(alarm), cleared,
			   getAlarmTag(alarm)) > 0;
	} catch (SQLException e) {
	    return false;
	}
    }

    /**
     * Set the expiration date (in millis, -1 for none) of a stored alarm.
     */
    public boolean setExpirationDate(byte[] alarmTag,
				     long expirationDate) {
	try {
	    return execute("UPDATE alarms SET expires = ? WHERE tag = ?",
			   expirationDate, alarmTag) > 0;
	} catch (SQLException e) {
	    return false;
	}
    }

    /**
     * Remove the expired, long cleared and too old alarms, then return the
     * tags (GET_TAGS) or the messages (GET_MESSAGES) of the others.
     */
    public Vector getAllAlarms(int mode) {
	long now = System.currentTimeMillis();
	Vector alarms = new Vector();
	try {
	    execute("DELETE FROM alarms WHERE (expires >= 0 AND expires <= ?)"
		    + " OR (cleared >= 0 AND cleared <= ?)"
		    + " OR (? >= 0 AND created <= ?)",
		    now, now - clearTimeout * 1000L,
		    maxLifespan, now - maxLifespan * 1000L);
	    try (PreparedStatement st = prepare(
		     "SELECT tag, entry FROM alarms ORDER BY created");
		 ResultSet rs = st.executeQuery()) {
		while (rs.next())
		    alarms.addElement(mode == GET_TAGS ? rs.getBytes(1)
				      : fromByteArray(rs.getBytes(2)));
	    }
	} catch (SQLException e) {
	}
	return alarms;
    }

    /**
     * Set the time (in seconds) a cleared alarm stays stored.
     */
    public void setClearTimeout(int timeout) {
	clearTimeout = timeout;
    }

    /**
     * Set the maximum age (in seconds) of a stored alarm, < 0 for none.
     */
    public void setMaxLifespan(int lifespan) {
	maxLifespan = lifespan;
    }

    /* Updates the stored alarm and queues the log entry. */
    private boolean store(AlarmMessage alarm, String logEntry) {
	if (!update(alarm))
	    return false;
	logQueue.addElement(logEntry);
	return true;
    }

    /* Returns the entry stored under the tag, or null. */
    private byte[] entry(byte[] alarmTag) {
	try (PreparedStatement st = prepare(
		 "SELECT entry FROM alarms WHERE tag = ?", alarmTag);
	     ResultSet rs = st.executeQuery()) {
	    return rs.next() ? rs.getBytes(1) : null;
	} catch (SQLException e) {
	    return null;
	}
    }

    private int execute(String sql, Object... params) throws SQLException {
	try (PreparedStatement st = prepare(sql, params)) {
	    return st.executeUpdate();
	}
    }

    private PreparedStatement prepare(String sql, Object... params)
	throws SQLException {
	PreparedStatement st = connection.prepareStatement(sql);
	for (int i = 0; i < params.length; i++)
	    st.setObject(i + 1, params[i]);
	return st;
    }
}
