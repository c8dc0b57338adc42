package com.caltarex.mgmt.api;

import java.util.Vector;

/**
 * Instances of this class are used for manipulating an alarm. Those
 * instances are used by the <code>AlarmService</code> and should not be used
 * otherwise.
 * The <code>init()</code> method must be called first. The alarm information
 * is usually stored using the <code>MessageAPI</code> and then passed to the
 * initmethod using the<code>init(MessageAPI)</code> method.
 * The alarm can also be restored and completely configured using its internal
 * representation by calling the <code>restore</code> method. This method
 * allows storing alarm information in persistent storage.
 *
 *
 */
public abstract class AlarmMessage {

    /**
     * Indicates a new alarm.
     */
    public final static int ALARM_NEW = 0x0;
    /**
     * Indicates an invalid alarm.
     */
    public final static int ALARM_INVALID = 0x1;
    /**
     * Indicates that an alarm has received at least one acknowledgment.
     */
    public final static int ALARM_ACK = 0x2;
    /**
     * Indicates that an alarm has been cleared.
     */
    public final static int ALARM_CLEARED = 0x4;

    /**
     * This method obtains an alarm implementation from configuration properties.
     *
     * @return the alarm implementation.
     */
    public static AlarmMessage getInstance() {
        // Obtain implementation instance
        String classname = System.getProperty("alarm.message.implementation");
        // The implementation class is read from the "alarm.message.implementation" system property
        // on every call, so each call yields a new, uninitialized instance that still needs init
        // or restore before use.
        if (classname != null) {
            try {
                // Class.forName plus newInstance needs a public no-argument constructor. A missing
                // class, a constructor failure, or a class that does not extend AlarmMessage
                // (ClassCastException) is caught below. A failing static initializer raises an
                // Error, which still propagates.
                return (AlarmMessage) Class.forName(classname).newInstance();
            } catch (Exception e) {
                // Failure is only printed here; control falls through to the null return.
                e.printStackTrace();
            }
        } else {
            // An unset property is reported on stderr instead of thrown, so the caller only sees
            // the null.
            System.err.println("AlarmMessage classname is null");
        }

        // Reached both when the property is unset and when instantiation failed, so callers must
        // test the result for null.
        return null;
    }

    /**
     * This method initializes an alarm using information stored in a <code>MessageAPI</code> instance.
     * <p>
     * @param info The MessageAPI that contains all the data of the new alarm.
     * 
     * @return true if the alarm was successfully initialized.
     */
    public abstract boolean init(MessageAPI info);

    /**
     * This method initializes an alarm
     * 
     * @param timeStamp The date and time of the alarm occurrence.
     * @param host The alarm host name.
     * @param instance The alarm instance name.
     * @param application The alarm application name.
     * @param level The alarm level. See {@link MessageAPI} for the
     *		possible values.
     * @param alarmCode The alarm code as defined by {@link MessageAPI}
     * @param message The alarm message.
     *
     * @return true if alarm was successfully initialized.
     */
    public abstract boolean init(long timeStamp, String host,
				 String instance, String application,
				 int level, int alarmCode,
				 String message);
    

    /**
     * This method initializes an alarm from stored values.
     *
     * @param host The alarm host name.
     * @param instance The alarm instance name.
     * @param application The alarm application name.
     * @param level The alarm level. See {@link MessageAPI} for the
     *		possible values.
     * @param alarmCode The alarm code as defined by {@link MessageAPI}
     * @param repetitions The list of repetitions for this alarm.
     * @param acknowledgment The alarm acknowledgment information.
     * @param clearInfo The alarm clearInfo.
     * @param comments A list of alarm user comments.
     *
     * @return true if alarm was successfully initialized.
     */
    public abstract boolean restore(String host, String instance,
				    String application,
				    int level, int alarmCode,
				    Vector repetitions,
				    Object acknowledgment, Object clearInfo,
				    Vector comments);

    /**
     * This method initializes an alarm from stored values.
     * This is the version that should be used in conjunction with
     * an already registered dynamic format alarm handler.
     *
     * @param host The alarm host name.
     * @param instance The alarm instance name.
     * @param application The alarm application name.
     * @param level The alarm level. See {@link MessageAPI} for the
     *		possible values.
     * @param alarmCode The alarm code as defined by {@link MessageAPI}
     * @param state The alarm state as defined in this class.
     * @param repetitions The list of repetitions for this alarm.
     * @param acknowledgment The alarm acknowledgment information.
     * @param clearInfo The alarm clearInfo.
     * @param comments A list of alarm user comments.
     *
     * @return true if alarm was successfully initialized.
     */
    public boolean restore(String host, String instance,
			   String application,
			   int level, int alarmCode, int state,
			   Vector repetitions,
			   Object acknowledgment, Object clearInfo,
			   Vector comments) {
	// This default ignores all its arguments and reports failure. A subclass must override it
	// before the state-carrying restore can succeed, for example when a dynamic format handler is
	// registered. Otherwise callers see every such restore fail.
	return false;
    }

    /**
     * This method resets the alarm to an unconfigured state.
     */
    public abstract void reset();
    
    // Getters

    /**
     * If the alarm was properly configured, this method return true.
     * <p>
     * 
     * @return true if alarm valid, false otherwise.
     */
    public abstract boolean isValid();

    /**
     * This method returns the current state of the alarm.
     *
     * @return an integer corresponding to the alarm state as
     *		defined in this class.
     */
    public abstract int state();

    /**
     * This method returns true if the alarm has operation info.
     * 
     * @return If getOperation() is supported and therefore valid.
     */
    public abstract boolean operationInfoSupported();
    
    /**
     * This method returns the operation info associated with this alarm.
     * It may return null if the operation is invalid.
     * 
     * @return The operation.
     */
    public abstract OperationInfo getOperation();

    /**
     * This method returns the ip address or domain name of the host where the
     * alarm has occured.
     * <p>
     *
     * @return a <code>String</code> representation of the alarm ip address or
     *         the host name (hopefully fully qualified domain!). 
     */
    public abstract String getHost();
    
    /**
     * This method returns the instance name on which the alarm has occured.
     * <p>
     *
     * @return a <code>String</code> representation of the alarm instance name.
     */
    public abstract String getInstanceName();
    
    /**
     * This method returns the application name on which the alarm has occured.
     * <p>
     *
     * @return a <code>String</code> representation of the alarm application
     * name.
     */
    public abstract String getApplicationName();
    
    /**
     * This method returns the severity of the alarm.
     *<p>
     *
     * @return an <code>int</code> representation of the alarm severity.
     */
    public abstract int getSeverity();
    
    /**
     * This method returns the alarm code for the AlarmMessage.
     *<p>
     * 
     */
    public abstract int getAlarmCode();
    
    /**
     * This method returns the list of repetitions of this alarm.
     * 
     * @return a <code>Vector</code> containing the alarm repetitions.
     */
    public abstract Vector getRepetitions();
    
    /**
     * This method returns the repetition at index.
     * 
     * @param index The index where the repetition is found.
     * @return The alarm repetition at <code>index</code>, or null none.
     */
    public abstract Object getRepetition (int index);
    
    /**
     * This method returns the number of time the same alarm occurred before
     * the latest occurrence.
     * <p>
     * This version returns the number of repetitions persistently stored.
     * @return the persistent number of repetitions for this alarm.
     */
    public int getRepetitionCount() {
	// -1 is not a valid count. It means this class keeps no persistent repetition count, so
	// callers must not add it to or compare it with real counts unless a subclass overrides this.
	return -1;
    }

    /**
     * Dynamically add a repetition.  This is mainly useful for updating
     * an alarm that was retrieved from an AlarmService.
     * @param date The repetion date.
     * @param loginfo The log entry associated with the repetition.
     */
    public abstract boolean addRepetition(long date, String loginfo);

    /**
     * Directly set the list of repetitions.
     */
    public abstract void setRepetitions(Vector reps);

    /**
     * Dynamically add the repetitions of the given alarm to the already
     * existing ones.
     *
     * @param repetition the alarm whose repetitions are to be added.
     */
    public abstract boolean addRepetition(AlarmMessage repetition);

    // Treating the alarm

    /**
     * This method returns the acknowledgment info.
     * The object returned has only meaning to the <code>AlarmService</code>. If
     * you simply want to know, if the alarm was acknowledged, this method
     * shall not be used for this purpose. To know if there were
     * acknowledgments, call the <code>state</code> method and compare to
     * the defined constants.
     *
     * @return an Object with acknowledgment info.
     */
    public abstract Object getAcknowledgment();

    /**
     * This method acknowledges the alarm.
     * <p>
     * 
     * @param user the user id that acknowledged the alarm. 
     * @param logEntry an alarm log pre-formatted entry concerning the operation.
     * 
     * @return true if acknowledged, false if already acked or cleared.
     */
    public abstract boolean acknowledge (String user, String logEntry);
    
    /**
     * This method returns the cleared info.
     * The object returned has only meaning to the <code>AlarmService</code>.
     * 
     * @return an Object with cleared info.
     */
    public abstract Object getClearInfo();
    
    /**
     * This method clears an alarm.
     * <p>
     * 
     * @param user the user id that cleared the alarm. 
     * @param logEntry an alarm pre-formatted log entry concerning the operation.
     * 
     * @return true if cleared, false if already discarded
     */
    public abstract boolean clear(String user, String logEntry);

    /**
     * This method returns the list of comments for this alarm.
     * @return a <code>Vector</code> containing alarm comment objects.
     */
    public abstract Vector getComments();
    
    /**
     * This method returns a comment related to this alarm.
     * @param index The index of the comment.
     * @return The alarm comment object at <code>index</code>.
     */
    public abstract Object getComment(int index);
    
    /**
     * This method adds a user comment to an alarm.
     * <p>
     * 
     * @param date Time and date when the comment was created
     * @param userId User id that entered the comment
     * @param comment The comment typed by the user
     * 
     * @return true if the comment was successfully accepted
     */
    public abstract boolean addComment(long date, String userId, String comment);
    
    /**
     * This method returns the string representation of the alarm.
     * <p>
     *
     * @return a <code>String</code> representation of the alarm.
     */
    public abstract String toString();
}
