package com.caltarex.mgmt.api;

import java.util.Date;

/**
 *
 * This interface defines the monitoring API of nasp.
 * 
 * 
 */
public interface MessageAPI {

    /**
     * The root message (to be implemented or extended).
     */
    public final static int ROOT = 0;

    /**
     * The administration node messages (to be extended).
     */
    public final static int NODE = 1;

    /**
     * An administration message (to be implemented).
     */
    public final static int MESSAGE = 2;


    /**
     * Misc notification.
     */
    public final static int MON_NOTIF = 0;

    /**
     * Monitoring event.
     */
    public final static int MON_EVENT = 1;
    
    /**
     * Monitoring alarm.
     */
    public final static int MON_ALARM = 2;
    
    /**
     * Administration event.
     */
    public final static int MGMT_EVENT = 3;
    
    /**
     * Administration alarm.
     */
    public final static int MGMT_ALARM = 4;

    /**
     * Number of different levels.
     */
    public final static int LEVELS = 5;
    

    /**
     * Database access failed.
     */
    public final static int ALARM_DBFAILED = 1;

    /**
     * New host has been added.
     */
    public final static int ALARM_HOSTCREATED = 2;

    /**
     * Existing host has been deleted.
     */
    public final static int ALARM_HOSTDELETED = 3;

    /**
     * New host is up.
     */
    public final static int ALARM_HOSTUP = 4;

    /**
     * New host is down (administrative).
     */
    public final static int ALARM_HOSTDOWNADM = 5;

    /**
     * New host is down (signal application).
     */
    public final static int ALARM_HOSTDOWNSIGAPP = 6;

    /**
     * New host is down (signal host).
     */
    public final static int ALARM_HOSTDOWNSIG = 7;

    /**
     * New host is down (unknown).
     */
    public final static int ALARM_HOSTDOWN = 8;

    /**
     * New instance is created.
     */
    public final static int ALARM_INSTCREATED = 9;

    /**
     * Instance is deleted.
     */
    public final static int ALARM_INSTREMOVED = 10;

    /**
     * Application deployment request failed.
     */
    public final static int ALARM_APPDEPLOYREQ = 11;

    /**
     * Application successfully deployed on remote host.
     */
    public final static int ALARM_APPDEPLOYED = 12;
    
    /**
     * Application deployment failed on remote host.
     */
    public final static int ALARM_APPDEPFAIL = 13;

    /**
     * Instance starting.
     */
    public final static int ALARM_INSTSTART = 14;

    /**
     * Instance startup due to auto-start.
     */
    public final static int ALARM_INSTAUTOSTART = 15;

    /**
     * Instance restarting after auto-restart.
     */
    public final static int ALARM_INSTAUTOREST = 16;

    /**
     * Instance starting during node upgrade or startup.
     */
    public final static int ALARM_INSTSTARTUPG = 17;

    /**
     * Instance restart after configuration.
     */
    public final static int ALARM_INSTRESTART = 18;

    /**
     * The instance is up.
     */
    public final static int ALARM_INSTUP = 19;

    /**
     * Instance down during node version upgrade.
     */
    public final static int ALARM_INSTDOWNUPG = 20;

    /**
     * Instance down.
     */
    public final static int ALARM_INSTDOWN = 21;

    /**
     * No license for a feature.
     */
    public final static int ALARM_NOLICENSE = 22;


    /**
     * The alarm code for messages migrated from legacy versions.
     */
    public final static int ALARM_LEGACYMESSAGE = 50;


    /**
     * This method returns the <code>MessageAPI</code>'s data 
     * as a <code>byte[]</code>.
     * 
     * @return this <code>MessageAPI</code> as a byte array.
     */
    public byte[] toByteArray();

    /**
     * This method returns the type of the messages.
     * 
     * @return an integer identivicator of the type for this message.
     */
    public int getType();

    /**
     * If the current message type is interpretable, returns its label. Else,
     * returns <code>null</code>.
     * 
     * @return a <code>String</code> representing this <code>MessageAPI</code>label.
     */
    public String getLabel();

    /**
     * This method returns time stamp of the event.
     * 
     * @return a <code>Date</code> representation of the time stamp of this
     *         message.
     */
    public Date getTimeStamp();

    /**
     * This method returns the ip address or host domain from which the message
     * has been emited.
     * 
     * @return a <code>String</code> representation of the <i>sender </i> ip
     *         address or the host name (hopefully fully qualified domain!).
     */
    public String getHost();

    /**
     * This method returns the application name from which the message has been
     * emited.
     * 
     * @return a <code>String</code> representation of the <i>sender</i> application
     *         name.
     */
    public String getName();

    /**
     * This method returns the instance name from which the message has been
     * emited.
     *
     * @return a <code>String</code> representation of the <i>sender</i> instance name. 
     */
    public String getInstance();
    
    /**
     * This method returns the level of the event.
     * 
     * @return an <code>int</code> representation of the level of this message.
     */
    public int getLevel();

    /**
     * Returns true if the event is a notification.
     *
     * @return true if the event is a notification.
     */
    public boolean isNotification();

    /**
     * Returns true if the event is an event (non-alarm).
     * 
     * @return true if the event is am event (non-alarm).
     */
    public boolean isEvent();

    /**
     * Returns true if the event is an alarm.
     *
     * @return true if the event is an alarm.
     */
    public boolean isAlarm();

    /**
     * Get the alarm code.
     * @return the alarm code, or 0 if this event isn't an alarm.
     */
    public int getAlarmCode();

    /**
     * This method returns the core message of the event.
     * 
     * @return a <code>String</code> of the value of this message.
     */
    public String getMessage();

    /**
     * This method returns the string representation of the message.
     * 
     * @return a <code>String</code> representation of the message object.
     */
    public String toString();

    /**
     * This method returns the 'core' message of the event.
     *
     * @return a <code>String</code> of the value of this message.
     */
     public String coreString();

}
