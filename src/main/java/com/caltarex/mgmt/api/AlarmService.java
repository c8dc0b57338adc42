package com.caltarex.mgmt.api;

import java.util.Vector;

/**
 * This class represents a service for subscribing and
 * accessing alarms on a Nasp.
 *
 *
 */
public abstract class AlarmService {

    // write() return codes

    /**
     * Write OK return code.
     */
    public final static int WRITE_OK = 0;

    /**
     * Write failed return code.
     */
    public final static int WRITE_FAILED = 1;

    /**
     * Indicates that the persistent format of the alarm is invalid.
     */
    public final static int WRITE_FAILED_PERSISTENT = 2;

    /**
     * Indicates that the dynamic format of the alarm is invalid.
     */
    public final static int WRITE_FAILED_DYNAMIC = 3;

    // getAllAlarms() modes
    
    /**
     * Retrieve only alarm tags.
     */
    public final static int GET_TAGS = 0x1;

    /**
     * Retrieve only alarm messages.
     */
    public final static int GET_MESSAGES = 0x2;

    /**
     * This method returns a new instance of this class, the implementation of
     * which is named by the "alarm.service.implementation" system property.
     *
     */
    public static AlarmService getInstance() {
	// Obtain implementation instance
	String classname = System.getProperty("alarm.service.implementation");

	// A missing "alarm.service.implementation" property and a failed instantiation both end in
	// the same null; a failed instantiation prints its stack trace.
	if (classname != null) {
	    // Each successful call creates a new service object. It is not connected until init is
	    // called on it.
	    try {
		// Needs a public no-argument constructor. A named class that does not extend AlarmService
		// fails the cast with ClassCastException, which the catch prints together with
		// lookup and constructor failures.
		return (AlarmService) Class.forName(classname).newInstance();
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}

	// Callers cannot tell an unset property from a failed load. Both give null, so the result must
	// be checked before calling init.
	return null;
    }

    /**
     * This method is called for initializing the service. It will establish
     * a connection with the <code>AlarmService</code>.
     *
     * @param serviceInitData data passed to the service
     * @param instanceName The instance name.
     * @param applicationName The application name.
     * @return true if connected, false if could not be fully connected.
     * @exception AlarmServiceException  If unable to connect to database.
     */
    public abstract boolean init(Object serviceInitData, String instanceName,
				 String applicationName)
	throws AlarmServiceException;

    /**
     * This method terminates the service.
     */
    public abstract void release();


    /**
     * This method performs the complete processing of an alarm.
     * It will call internally {@link #getAlarmTag(AlarmMessage)},
     * {@link #toByteArray(AlarmMessage)} and {@link #getLogEntry(AlarmMessage)}
     * according to the registered {@link AlarmCustomFormat}.
     *
     * @param alarm The alarm.
     * @return Alarm processing code.
     */
    public abstract int handleAlarm(AlarmMessage alarm)
	throws AlarmServiceException;

    /**
     * This method writes an alarm into the necessary places.
     * It will generate the alarm tag, internal entry and log entry.
     *
     * @param alarm The alarm to write.
     * @return Write code.
     *         <UL>
     *         <LI>WRITE_OK</LI>
     *         <LI>WRITE_FAILED</LI>
     *         <LI>WRITE_FAILED_PERSISTENT</LI>
     *         <LI>WRITE_FAILED_DYNAMIC</LI>
     *         </UL>
     */
    public abstract int writeAlarm(AlarmMessage alarm)
	throws AlarmServiceException;

    /**
     * This method logs all events associated to a particular or to all alarms
     * and empties internal queues. It should be called in cases where no
     * failure occured requiring to wait before logging operations.
     */
    public abstract void flush();

    // Alarm messages

    /**
     * This method returns the tag under which an alarm shall be stored.
     *
     * @param alarm The alarm.
     *
     * @return The alarm tag, or null if there was an error.
     */
    public abstract byte[] getAlarmTag(AlarmMessage alarm);

    /**
     * Register a custom format handler. If null is passed,
     * the default behavior is used.
     *
     * @param handler the new custom format handler. If null, the default
     * behavior will be used.
     *
     * @return true if the custom format handler was successfully registered.
     */
    public boolean setCustomFormatHandler(AlarmCustomFormat handler) {
	// This default rejects every handler, including null. A subclass that does not override it
	// keeps the default formats, and no AlarmDynamicFormat or AlarmPersistentFormat handler ever
	// takes effect. Callers should check the returned flag rather than assume registration
	// succeeded.
	return false;
    }

    /**
     * Restore an alarm from an internal format as returned by the
     * <code>toByteArray</code> method.
     *
     * @param internal the alarm internal representation as returned by the
     * previous call to <code>toByteArray</code>.
     *
     * @return null if alarm could not be resolved, otherwise the pre-filled
     * alarm object.
     */
    public abstract AlarmMessage fromByteArray(byte[] internal);

    /**
     * This method returns the internal representation of an alarm, that
     * contains also information such as history, state information, and so on.
     * The <code>fromByteArray</code> method may be used for restoring the alarm.
     *
     * @param alarm The alarm.
     *
     * @return The alarm detailed entry, null is case of an error.
     */
    public abstract byte[] toByteArray(AlarmMessage alarm);

    /**
     * This method returns the log entry of an alarm.
     *
     * @param alarm The alarm.
     *
     * @return The alarm log entry, null is case of an error.
     */
    public abstract String getLogEntry(AlarmMessage alarm);
    
    /*
     * Alarm access methods.
     */

    /**
     * This method returns true if the <code>AlarmMessage</code> associated with
     * a tag exists.
     * @param alarmTag The alarm tag (retrieved by using {@link #getAlarmTag (AlarmMessage)}).
     * @return true if alarm exists, false otherwise.
     */
    public abstract boolean exists(byte[] alarmTag);

    /**
     * This method returns the alarm corresponding to a tag.
     * @param alarmTag The alarm tag (retrieved by using {@link #getAlarmTag (AlarmMessage)})
     * @return The alarm at <code>alarmTag</code> or null if none.
     */
    public abstract AlarmMessage get(byte[] alarmTag);

    /**
     * This method will delete an alarm from the alarm store.
     * @param alarmTag The alarm tag (retrieved by using {@link #getAlarmTag (AlarmMessage)})
     * @return true if alarm was removed, false otherwise.
     */
    public abstract boolean remove(byte[] alarmTag);

    /**
     * This method adds a comment to an existing alarm.
     *
     * @param alarmTag The alarm tag (retrieved by using {@link #getAlarmTag (AlarmMessage)})
     * @param userId The comment author.
     * @param logEntry The comment as a formatted log entry.
     * @return true if alarm was found and comment added, false otherwise.
     */
    public abstract boolean addComment(byte[] alarmTag, String userId, String logEntry);
    

    /**
     * This method adds a repetition to an existing alarm.
     *
     * @param alarmTag The alarm tag (retrieved by using {@link #getAlarmTag (AlarmMessage)})
     * @param repetition The repetition date.
     * @param logEntry The repetition as a formatted log entry.
     * @return true if alarm was found and repetition added, false otherwise.
     */
    public abstract boolean addRepetition(byte[] alarmTag,
					  long repetition, String logEntry);

    
    /**
     * This method acknowledges an existing alarm.
     *
     * @param alarmTag The alarm tag (retrieved by using {@link #getAlarmTag (AlarmMessage
)})
     * @param userId user id
     * @param logEntry The acknowledgment as a formatted log entry.
     * @return true if alarm was found and acknowledged, false otherwise.
     */
    public abstract boolean acknowledge(byte[] alarmTag, String userId, String logEntry);

    /**
     * This method clears an existing alarm and updates it in the
     * <code>AlarmService</code>.
     *
     * @param alarmTag The alarm tag (retrieved by using {@link #getAlarmTag (AlarmMessage
)})
     * @param userId user id.
     * @param logEntry The alarm clear as a formatted log entry.
     * @return true if alarm was found and cleared, false otherwise.
     */
    public abstract boolean clear (byte[] alarmTag, String userId, String logEntry);


    /**
     * Update an existing alarm.
     *
     * @param alarm the alarm to update.
     * @return true if the alarm was successfully updated.
     */
    public abstract boolean update(AlarmMessage alarm);

    /**
     * Set the expiration date for a given alarm.
     *
     * @param alarmTag the alarm tag that uniquely identifies the alarm
     * @param expirationDate the expiration date (in millis) or -1 if no expiration
     * is set.
     *
     * @return true if the alarm could be found and updated.
     */
    public abstract boolean setExpirationDate(byte[] alarmTag,
					      long expirationDate);
    

    /**
     * Return all alarms or alarm tags currently stored in the
     * alarm service.
     * @param mode retrieve only tags or also messages.
     * @return a vector containing alarm tags (byte[]) or alarm messages.
     */
    public abstract Vector getAllAlarms(int mode);
    
    /**
     * Specifies the timeout that should occur before an alarm is actually removed.
     * This is sometimes necessary in a shared environment to avoid missing alarms
     * or comments.
     *
     * @param timeout the timeout (in seconds) before an alarm is removed from a
     * shared storage.
     */
    public abstract void setClearTimeout(int timeout);

    /**
     * Specify the maximum age of an alarm before it should be removed, regardless
     * of its state or comments.
     *
     * @param lifespan the maximum age of an alarm (in seconds). A value < 0 means
     * that alarms need not be removed according to their age.
     */
    public abstract void setMaxLifespan(int lifespan);
}
