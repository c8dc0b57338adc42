package com.caltarex.operationlog.kernel;

import java.util.logging.Logger;

import com.caltarex.mgmt.api.OperationLog;

/**
 * The implementation of <code>OperationLog</code> loaded by
 * {@link OperationLog#getInstance()}. Each operation is written as one
 * trail record, one line, to the <code>com.caltarex.operationlog</code>
 * logger at INFO.
 */
public class OperationLogImpl extends OperationLog {

    /* Private helpers: operation names, indexed by operation type */
    private final static Logger logger =
	Logger.getLogger("com.caltarex.operationlog");
    private final static String[] hostTable = {
	"created", "deleted", "started", "stopped", "upgraded",
	"alarms cleared"
    };
    private final static String[] applicationTable = {
	"installed", "removed", "upgraded", "plugin activated"
    };
    private final static String[] instanceTable = {
	"created", "deleted", "upgraded", "renamed", "started", "stopped",
	"autostart disabled", "autostart enabled", "moved to host"
    };
    private final static String[] componentTable = {
	"deployed", "deleted", "upgraded", "instance viewed",
	"default properties set"
    };
    private final static String[] propertyTable = {
	"viewed", "set"
    };
    private final static String[] alarmTable = {
	"viewed", "acknowledged", "cleared"
    };
    private final static String[] licenseTable = {
	"viewed", "updated"
    };

    /* Private data members */
    private String userId = null;
    private String lastErrorMsg = null;

    /**
     * This method returns the last error message, null before any failure.
     */
    public String getLastErrorMsg() {
	return lastErrorMsg;
    }

    /**
     * Set the user named by every following trail record.
     * @param userId the current user.
     */
    public void setCurrentUserId(String userId) {
	this.userId = userId;
    }

    /**
     * Record a host operation (HOST_CREATED..HOST_ALARMS_CLEARED).
     */
    public int host(String hostName, int operationType) {
	return write("host", hostTable, operationType, "host=" + hostName);
    }

    /**
     * Record an application operation
     * (APPLICATION_INSTALLED..APPLICATION_PLUGIN_ACTIVATED).
     */
    public int application(String appName, int operationType) {
	return write("application", applicationTable, operationType,
		     "application=" + appName);
    }

    /**
     * Record an instance operation
     * (INSTANCE_CREATED..INSTANCE_MOVED_TO_HOST).
     */
    public int instance(String instName, String hostName, String appName,
			int operationType) {
	return write("instance", instanceTable, operationType,
		     names(instName, hostName, appName));
    }

    /**
     * Record a command, given as free text, run on an instance.
     */
    public int command(String commandType, String instName, String hostName,
		       String appName) {
	return write("command", new String[] {commandType}, 0,
		     names(instName, hostName, appName));
    }

    /**
     * Record a component operation
     * (COMPONENT_DEPLOYED..COMPONENT_SET_DEFAULT_PROPERTIES).
     */
    public int component(String componentName, int operationType) {
	return write("component", componentTable, operationType,
		     "component=" + componentName);
    }

    /**
     * Record a property operation (PROPERTY_VIEWED or PROPERTY_SET).
     */
    public int property(String propertyName, int operationType,
			String layerName, String entityName,
			String oldValue, String newValue) {
	return write("property", propertyTable, operationType,
		     "property=" + propertyName + " layer=" + layerName
		     + " entity=" + entityName + " old=" + oldValue
		     + " new=" + newValue);
    }

    /**
     * Record an alarm operation (ALARM_VIEWED..ALARM_CLEARED).
     */
    public int alarm(String alarmName, int operationType, String comment) {
	return write("alarm", alarmTable, operationType,
		     "alarm=" + alarmName + " comment=" + comment);
    }

    /**
     * Record a license operation (LICENSE_VIEWED or LICENSE_UPDATED).
     */
    public int license(int operationType, String cmd) {
	return write("license", licenseTable, operationType, "command=" + cmd);
    }

    /* Writes one trail record, or refuses a type outside the group's table. */
    private int write(String group, String[] table, int operationType,
		      String arguments) {
	if (operationType < 0 || operationType >= table.length) {
	    lastErrorMsg = group + ": unknown operation type " + operationType;
	    return OPERATION_LOG_FAIL;
	}
	logger.info("user=" + userId + " " + group + " " + table[operationType]
		    + " " + arguments);
	return OPERATION_LOG_SUCCESSFUL;
    }

    private static String names(String instName, String hostName,
				String appName) {
	return "instance=" + instName + " host=" + hostName
	    + " application=" + appName;
    }
}
