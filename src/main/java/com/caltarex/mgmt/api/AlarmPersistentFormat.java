package com.caltarex.mgmt.api;

/**
 * This interface must be implemented by every custom persistent format.
 * It is an extension of the {@link com.caltarex.mgmt.api.AlarmCustomFormat}
 * interface.
 * A class implementing this interface will be registered into the
 * {@link com.caltarex.mgmt.api.AlarmService} by calling the 
 * {@link com.caltarex.mgmt.api.AlarmService#setCustomFormatHandler
 * (AlarmCustomFormat)} method.
 */
public interface AlarmPersistentFormat extends AlarmCustomFormat {
    /**
     * This method is used by the {@link com.caltarex.mgmt.api.AlarmService} to
     * convert an {@link com.caltarex.mgmt.api.AlarmMessage} into a string
     * representing the persistent format of the alarm.
     *
     * The format of the returned string is left completely up to the developer.
     *
     * @param alarm the alarm message to convert.
     * @return a string with the persistent format of the alarm.
     */
    public String toPersistentFormat(AlarmMessage alarm);
}
