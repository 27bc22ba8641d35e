/*
 * Enum constants for the two ISBN formats, isbn10 and isbn13.
 */
package com.zalmevel.common.form.excel.validator;

public enum ISBNVersion {
    /**
     * isbn10
     */
    isbn10,
    /**
     * isbn13
     */
    isbn13
    ;
}
