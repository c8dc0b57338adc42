package com.caltarex.mgmt.api;

/**
 * This class is used for managing the operation trails on a Organization.
 * 
 * 
 */

public abstract class OperationLog {

	/**
	 * Return codes of the abstract operations below: 0 on success, -1 on failure. getLastErrorMsg
	 * is the only way to learn the reason.
	 */
	public static final int OPERATION_LOG_SUCCESSFUL = 0;

	public static final int OPERATION_LOG_FAIL = -1;

	public static final int LOW = 0;

	public static final int MEDIUM = 1;

	public static final int HIGH = 2;

	/**
	 * Each operation-type group restarts at 0, so a value only has meaning together with the
	 * method it is passed to. For example, 0 is HOST_CREATED for host but APPLICATION_INSTALLED
	 * for application.
	 */
	public static final int HOST_CREATED = 0;

	public static final int HOST_DELETED = 1;

	public static final int HOST_STARTED = 2;

	public static final int HOST_STOPPED = 3;

	public static final int HOST_UPGRADED = 4;

	public static final int HOST_ALARMS_CLEARED = 5;

	public static final int APPLICATION_INSTALLED = 0;

	public static final int APPLICATION_REMOVED = 1;

	public static final int APPLICATION_UPGRADED = 2;

    public static final int APPLICATION_PLUGIN_ACTIVATED = 3;

	public static final int INSTANCE_CREATED = 0;

	public static final int INSTANCE_DELETED = 1;

	public static final int INSTANCE_UPGRADED = 2;

	public static final int INSTANCE_RENAMED = 3;

	public static final int INSTANCE_STARTED = 4;

	public static final int INSTANCE_STOPPED = 5;

	public static final int INSTANCE_DISABLE_AUTOSTART = 6;

	public static final int INSTANCE_ENABLE_AUTOSTART = 7;

	public static final int INSTANCE_MOVED_TO_HOST = 8;

	public static final int COMPONENT_DEPLOYED = 0;

	public static final int COMPONENT_DELETED = 1;

	public static final int COMPONENT_UPGRADED = 2;

	public static final int COMPONENT_VIEW_INSTANCE = 3;

	public static final int COMPONENT_SET_DEFAULT_PROPERTIES = 4;

    public static final int PROPERTY_VIEWED = 0;
    
    public static final int PROPERTY_SET = 1;
	    
    /**
     * These are operation types for alarm(...), numbered from 0. They differ from
     * AlarmMessage.ALARM_CLEARED, which is the state bit 4, while this ALARM_CLEARED is 2.
     */
    public static final int ALARM_VIEWED = 0;
    
    public static final int ALARM_AKNOWLEDGED = 1;
    
    public static final int ALARM_CLEARED = 2;
    
	public static final int LICENSE_VIEWED = 0;

	public static final int LICENSE_UPDATED = 1;


	/**
	 * This method returns an implementation instance of this class.
	 * 
	 * @return an <code>OperationLog</code> type.
	 */
	public static final OperationLog getInstance() {

		// Obtain implementation instance
		String className = "com.caltarex.operationlog.kernel.OperationLogImpl";
		// The class name is a fixed literal rather than a system property, so this check always
		// passes. The implementation class must be on the classpath.
		if (className != null) {
			try {
				// Creates a new instance on every call, which needs a public no-argument
				// constructor. A class that does not extend OperationLog fails the cast and is
				// caught below.
				return (OperationLog) Class.forName(className).newInstance();
			} catch (Exception e) {
                e.printStackTrace();
			}
		}

		// Reached only when loading or instantiation failed, after the stack trace was printed.
		// Callers must check for null.
		return null;
	}

	/**
	 * This method returns last error message for the Operation log execution
	 */
	public abstract String getLastErrorMsg();

	/**
	 * 
	 * @param userId
	 */
	public abstract void setCurrentUserId(String userId);

	/**
	 * @param hostName
	 * @param operationType
	 */
	public abstract int host(String hostName, int operationType);

	/**
	 * @param appName
	 * @param operationType
	 */
	public abstract int application(String appName, int operationType);

	/**
	 * @param instName
	 * @param hostName
	 * @param appName
	 * @param operationType
	 */
	public abstract int instance(String instName, String hostName, String appName, int operationType);

	/**
     * @param commandType
	 * @param instName
	 * @param hostName
	 * @param appName
	 */
	public abstract int command(String commandType, String instName, String hostName,
			String appName);

	/**
	 * @param componentName
	 * @param operationType
	 */
	public abstract int component(String componentName, int operationType);

	/**
     * @param propertyName
	 * @param operationType
	 * @param layerName
	 * @param entityName
	 * @param oldValue
	 * @param newValue
	 */
	public abstract int property(String propertyName, int operationType, String layerName,
			String entityName, String oldValue, String newValue);

	/**
	 * @param alarmName
	 * @param operationType
	 * @param comment
	 */
	public abstract int alarm(String alarmName, int operationType, String comment);

	public abstract int license(int operationType, String cmd);


}
