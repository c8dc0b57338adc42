package com.caltarex.alarm.kernel;

import java.util.Vector;

import com.caltarex.mgmt.api.AlarmMessage;
import com.caltarex.mgmt.api.MessageAPI;
import com.caltarex.mgmt.api.OperationInfo;

/**
 * The implementation of <code>AlarmMessage</code>, selected with
 * <code>-Dalarm.message.implementation=com.caltarex.alarm.kernel.AlarmMessageImpl</code>.
 * Repetitions, acknowledgment, clear info and comments are
 * {@link AlarmRecord}s.
 */
public class AlarmMessageImpl extends AlarmMessage {

    /* Private data members */
    private String host;
    private String instance;
    private String application;
    private int level;
    private int alarmCode;
    private int state;
    private Vector repetitions;
    private Object acknowledgment;
    private Object clearInfo;
    private Vector comments;
    private OperationInfo operation;

    /**
     * Create an invalid alarm, to be configured by init or restore.
     */
    public AlarmMessageImpl() {
	reset();
    }

    /**
     * Initialize the alarm from a monitoring message.
     * @return false for null or for a message that is not an alarm.
     */
    public boolean init(MessageAPI info) {
	if (info == null || !info.isAlarm())
	    return false;
	return init(info.getTimeStamp().getTime(), info.getHost(),
		    info.getInstance(), info.getName(), info.getLevel(),
		    info.getAlarmCode(), info.getMessage());
    }

    /**
     * Initialize a new alarm whose first occurrence is
     * (timeStamp, message).
     */
    public boolean init(long timeStamp, String host,
			String instance, String application,
			int level, int alarmCode,
			String message) {
	if (!restore(host, instance, application, level, alarmCode,
		     ALARM_NEW, null, null, null, null))
	    return false;
	repetitions.addElement(new AlarmRecord(timeStamp, null, message));
	return true;
    }

    /**
     * Restore an alarm; its state follows the acknowledgment and clear info.
     */
    public boolean restore(String host, String instance,
			   String application,
			   int level, int alarmCode,
			   Vector repetitions,
			   Object acknowledgment, Object clearInfo,
			   Vector comments) {
	int state = ALARM_NEW;
	if (acknowledgment != null)
	    state |= ALARM_ACK;
	if (clearInfo != null)
	    state |= ALARM_CLEARED;
	return restore(host, instance, application, level, alarmCode, state,
		       repetitions, acknowledgment, clearInfo, comments);
    }

    /**
     * Restore an alarm with the state given.
     */
    public boolean restore(String host, String instance,
			   String application,
			   int level, int alarmCode, int state,
			   Vector repetitions,
			   Object acknowledgment, Object clearInfo,
			   Vector comments) {
	reset();
	if (isEmpty(host) || isEmpty(instance) || isEmpty(application)
	    || level < 0 || level >= MessageAPI.LEVELS)
	    return false;
	this.host = host;
	this.instance = instance;
	this.application = application;
	this.level = level;
	this.alarmCode = alarmCode;
	this.state = state;
	if (repetitions != null)
	    this.repetitions = repetitions;
	this.acknowledgment = acknowledgment;
	this.clearInfo = clearInfo;
	if (comments != null)
	    this.comments = comments;
	operation = new OperationInfo(OperationInfo.OP_ALARM);
	return true;
    }

    /**
     * Reset the alarm to an invalid, empty state.
     */
    public void reset() {
	host = instance = application = null;
	level = alarmCode = 0;
	state = ALARM_INVALID;
	repetitions = new Vector();
	acknowledgment = clearInfo = null;
	comments = new Vector();
	operation = null;
    }

    /**
     * Return true once init or restore succeeded.
     */
    public boolean isValid() {
	return (state & ALARM_INVALID) == 0;
    }

    /**
     * Return the state (ALARM_* bits).
     */
    public int state() {
	return state;
    }

    /**
     * Return true: operation info is supported.
     */
    public boolean operationInfoSupported() {
	return true;
    }

    /**
     * Return the last operation, null while invalid.
     */
    public OperationInfo getOperation() {
	return operation;
    }

    /**
     * Return the host name.
     */
    public String getHost() {
	return host;
    }

    /**
     * Return the instance name.
     */
    public String getInstanceName() {
	return instance;
    }

    /**
     * Return the application name.
     */
    public String getApplicationName() {
	return application;
    }

    /**
     * Return the level.
     */
    public int getSeverity() {
	return level;
    }

    /**
     * Return the alarm code.
     */
    public int getAlarmCode() {
	return alarmCode;
    }

    /**
     * Return the repetitions, the first occurrence included.
     */
    public Vector getRepetitions() {
	return repetitions;
    }

    /**
     * Return the repetition at index, null out of range.
     */
    public Object getRepetition(int index) {
	return elementAt(repetitions, index);
    }

    /**
     * Return the number of occurrences before the latest.
     */
    public int getRepetitionCount() {
	return repetitions.size() - 1;
    }

    /**
     * Add a repetition; false when the alarm is invalid.
     */
    public boolean addRepetition(long date, String loginfo) {
	if (!isValid())
	    return false;
	repetitions.addElement(new AlarmRecord(date, null, loginfo));
	return true;
    }

    /**
     * Replace the repetitions.
     */
    public void setRepetitions(Vector reps) {
	repetitions = reps;
    }

    /**
     * Add the repetitions of another alarm; false when either is invalid.
     */
    public boolean addRepetition(AlarmMessage repetition) {
	if (!isValid() || !repetition.isValid())
	    return false;
	repetitions.addAll(repetition.getRepetitions());
	return true;
    }

    /**
     * Return the acknowledgment record, null if none.
     */
    public Object getAcknowledgment() {
	return acknowledgment;
    }

    /**
     * Acknowledge the alarm; false when invalid, acknowledged or cleared.
     */
    public boolean acknowledge(String user, String logEntry) {
	if (!isValid() || (state & (ALARM_ACK | ALARM_CLEARED)) != 0)
	    return false;
	acknowledgment = new AlarmRecord(System.currentTimeMillis(), user,
					 logEntry);
	state |= ALARM_ACK;
	operation = new OperationInfo(OperationInfo.OP_ACK);
	return true;
    }

    /**
     * Return the clear record, null if none.
     */
    public Object getClearInfo() {
	return clearInfo;
    }

    /**
     * Clear the alarm; false when invalid or already cleared.
     */
    public boolean clear(String user, String logEntry) {
	if (!isValid() || (state & ALARM_CLEARED) != 0)
	    return false;
	clearInfo = new AlarmRecord(System.currentTimeMillis(), user,
				    logEntry);
	state |= ALARM_CLEARED;
	operation = new OperationInfo(OperationInfo.OP_CLEAR);
	return true;
    }

    /**
     * Return the comments.
     */
    public Vector getComments() {
	return comments;
    }

    /**
     * Return the comment at index, null out of range.
     */
    public Object getComment(int index) {
	return elementAt(comments, index);
    }

    /**
     * Add a comment; the operation then points at it.
     */
    public boolean addComment(long date, String userId, String comment) {
	if (!isValid())
	    return false;
	comments.addElement(new AlarmRecord(date, userId, comment));
	operation = new OperationInfo(OperationInfo.OP_LOG,
				      comments.size() - 1);
	return true;
    }

    /**
     * Return one line: host/instance/application, code, level, state,
     * number of occurrences and the latest occurrence's text.
     */
    public String toString() {
	return host + "/" + instance + "/" + application
	    + " code=" + alarmCode + " level=" + level + " state=" + state
	    + " occurrences=" + repetitions.size()
	    + " " + getRepetition(repetitions.size() - 1);
    }

    private static boolean isEmpty(String s) {
	return s == null || s.length() == 0;
    }

    private static Object elementAt(Vector v, int index) {
	return index >= 0 && index < v.size() ? v.elementAt(index) : null;
    }
}
