package com.caltarex.mgmt.api;

/**
 * An object representing some operation information.
 *
 */
public class OperationInfo {
    /** Code indicating an alarm operation. */
    public final static int OP_ALARM = 1;
    /** Code indicating an acknowledge operation. */
    public final static int OP_ACK = 2;
    /** Code indicating a clear operation. */
    public final static int OP_CLEAR = 3;
    /** Code indicating that the operation should be logged. */
    public final static int OP_LOG = 4;

    /* Private helpers */
    private final static String[] opTable = {
	null, "alarm", "ack", "clear", "log"
    };

    /* Private data members */
    private int code = 0;
    private long timestamp = 0;
    /**
     * -1 means no comment is associated. Only the two-argument constructor replaces it.
     */
    private int index = -1;

    /**
     * Create an operation info object.
     * @param code one of OP_ALARM, OP_ACK or OP_CLEAR.
     */
    public OperationInfo(int code) {
	this.code = code;
	// The time is taken when this object is built, not when the operation is later carried out.
	this.timestamp = System.currentTimeMillis();
    }

    /**
     * Create an operation info object.
     * @param code one of OP_ALARM, OP_ACK or OP_CLEAR.
     * @param index the index of the comment associated with the
     * operation.
     */
    public OperationInfo(int code, int index) {
	// this(code) runs first, so the timestamp is set before the index.
	this(code);
	this.index = index;
    }

    /**
     * Return the string representation associated with a
     * a given operation code.
     * @param code The operation code (one of OP_*).
     * @return The string representation or null if unknown code.
     */
    public static String codeToString(int code) {
	// Bounds check before indexing opTable. For example, codeToString(3) returns "clear", while 0,
	// negative codes and 5 return null with no array access.
	if (code < OP_ALARM || code > OP_LOG)
	    return null;
	return opTable[code];
    }

    /** 
     * Return the operation code, as set when
     * this object was instantiated.
     * @return one of OP_ALARM, OP_ACK or OP_CLEAR.
     */
    public int getCode() {
	return code;
    }

    /**
     * Return the date (in millis) when the operation
     * was initiated.
     * @return the number of millis since 1970.
     */
    public long getTimeStamp() {
	return timestamp;
    }

    /**
     * Return the index of the comment associated with the operation.
     * @return the index of the comment associated with the operation.
     */
    public int getIndex() {
	return index;
    }
}
