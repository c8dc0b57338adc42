package com.caltarex.alarm.kernel;

import java.io.Serializable;

/**
 * One dated record of an alarm: a repetition (date, log info), the
 * acknowledgment or the clear info (date, user, log entry), or a comment
 * (date, user, comment).
 */
public class AlarmRecord implements Serializable {

    /* Private data members */
    private long date;
    private String user;
    private String text;

    /**
     * Create a record.
     * @param date the date (in millis).
     * @param user the user id, null for a repetition.
     * @param text the log info, log entry or comment.
     */
    public AlarmRecord(long date, String user, String text) {
	this.date = date;
	this.user = user;
	this.text = text;
    }

    /**
     * Return the date (in millis) of the record.
     */
    public long getDate() {
	return date;
    }

    /**
     * Return the user id of the record, null for a repetition.
     */
    public String getUser() {
	return user;
    }

    /**
     * Return the text of the record.
     */
    public String toString() {
	return text;
    }
}
