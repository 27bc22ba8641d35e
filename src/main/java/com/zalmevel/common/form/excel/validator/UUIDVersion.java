/*
 * Enum constants for three UUID versions: uuidv3, uuidv4 and uuidv5.
 */
package com.zalmevel.common.form.excel.validator;

public enum UUIDVersion {

    /**
     * uuidv3
     */
    uuidv3,
    /**
     * uuidv4
     */
    uuidv4,
    /**
     * uuidv5
     */
    uuidv5;

}
