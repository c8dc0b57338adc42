package com.caltarex.monitoring;

import java.util.Date;

import com.caltarex.mgmt.api.MessageAPI;

/**
 * Stand-in for the platform's monitoring message, which this project does
 * not hold: a <code>MessageAPI</code> built from its values, for the tests
 * and the example.
 */
public class MonitoringMessage implements MessageAPI {

    /* Private data members */
    private long timeStamp;
    private String host;
    private String instance;
    private String name;
    private int level;
    private int alarmCode;
    private String message;

    /**
     * Create a monitoring message.
     * @param timeStamp the time (in millis) of the event.
     * @param host the sender host.
     * @param instance the sender instance.
     * @param name the sender application.
     * @param level one of the levels of <code>MessageAPI</code>.
     * @param alarmCode the alarm code, kept for an alarm only.
     * @param message the text.
     */
    public MonitoringMessage(long timeStamp, String host, String instance,
			     String name, int level, int alarmCode,
			     String message) {
	this.timeStamp = timeStamp;
	this.host = host;
	this.instance = instance;
	this.name = name;
	this.level = level;
	this.alarmCode = alarmCode;
	this.message = message;
    }

    public byte[] toByteArray() {
	return message.getBytes();
    }

    public int getType() {
	return MESSAGE;
    }

    public String getLabel() {
	return null;
    }

    public Date getTimeStamp() {
	return new Date(timeStamp);
    }

    public String getHost() {
	return host;
    }

    public String getName() {
	return name;
    }

    public String getInstance() {
	return instance;
    }

    public int getLevel() {
	return level;
    }

    public boolean isNotification() {
	return level == MON_NOTIF;
    }

    public boolean isEvent() {
	return level == MON_EVENT || level == MGMT_EVENT;
    }

    public boolean isAlarm() {
	return level == MON_ALARM || level == MGMT_ALARM;
    }

    public int getAlarmCode() {
	return isAlarm() ? alarmCode : 0;
    }

    public String getMessage() {
	return message;
    }

    public String toString() {
	return message;
    }

    public String coreString() {
	return message;
    }
}
