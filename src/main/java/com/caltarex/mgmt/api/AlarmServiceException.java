package com.caltarex.mgmt.api;

/**
 * Exception problem connecting to an <code>AlarmService</code>.
 *
 *
 */
public class AlarmServiceException extends Exception {
    /**
     * The message is the only state carried; no underlying cause is attached.
     */
    public AlarmServiceException (String msg) {
	super(msg);
    }
}
