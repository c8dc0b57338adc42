package com.caltarex.mgmt.api;

/**
 * An object of this type represents a legacy MIB index.
 *
 */
public interface AlarmIndex {
    /**
     * Bit flags for the getSupportedOrdering mask: an index supporting both orders reports 0x1 |
     * 0x2 = 0x3. SORT_INVALID is zero, so it sets no bit.
     */
    public final static int SORT_INVALID = 0x0;
    public final static int SORT_INCREASING = 0x1;
    public final static int SORT_DECREASING = 0x2;
    
    /**
     * Returns the name of the index.
     *
     * @return an string with the index name.
     */
    public String getName();

    /**
     * Sets the name of the index.
     *
     * @param name the index name.
     */
    public void setName(String name);

    /**
     * Returns a bit mask of the ordering modes supported by the index.
     */
    public int getSupportedOrdering();
    
    /**
     * Sets a bit mask of the ordering modes supported by the index.
     */
    public void setSupportedOrdering(int ordering);

    /**
     * Sets the index ordering.
     *
     * @param ordering the index ordering (SORT_INCREASING or SORT_DECREASING)
     */
    public void setOrdering(int ordering);
}
