package com.caltarex.mgmt.api;

/**
 * This class groups together the interfaces used to implement and register
 * custom alarm formats.
 *
 */
public interface AlarmCustomFormat {
}
