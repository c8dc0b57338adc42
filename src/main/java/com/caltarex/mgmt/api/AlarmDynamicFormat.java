package com.caltarex.mgmt.api;

/**
 * This interface must be implemented by every custom dynamic format.
 * It is an extension of the {@link com.caltarex.mgmt.api.AlarmCustomFormat}
 * interface.
 * A class implementing this interface will be registered into the
 * {@link com.caltarex.mgmt.api.AlarmService} by calling the 
 * {@link com.caltarex.mgmt.api.AlarmService#setCustomFormatHandler
 * (AlarmCustomFormat)} method.
 */
public interface AlarmDynamicFormat extends AlarmCustomFormat {
    /**
     * This method is used by the {@link com.caltarex.mgmt.api.AlarmService} to
     * convert an {@link com.caltarex.mgmt.api.AlarmMessage} into a byte array
     * representing the dynamic format of the alarm.
     *
     * The format of the returned array is left completely up to the developer.
     *
     * @param alarm the alarm message to convert.
     * @return a byte array with the dynamic format of the alarm.
     */
    public byte[] toDynamicFormat(AlarmMessage alarm);
    /**
     * This method is used by the {@link com.caltarex.mgmt.api.AlarmService} to
     * construct an {@link com.caltarex.mgmt.api.AlarmMessage} from a dynamic
     * format (as returned by a previous call to
     * {@link #toDynamicFormat(AlarmMessage)}).
     */
    public AlarmMessage fromDynamicFormat(byte[] alarmFormat);
}
