package com.sytenia.mactive;

/**
 * Field ids that data binding uses to signal property changes.
 */
public class BR {
    /**
     * The data field that indicates that any data in the variable binding
     * object has changed, including uncontrolled fields.
     */
    public static final int _all = 0;
}
