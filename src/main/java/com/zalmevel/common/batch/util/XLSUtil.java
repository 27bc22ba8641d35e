package com.zalmevel.common.batch.util;

import org.apache.poi.ss.usermodel.Workbook;

/**
 * Base of the batch Excel helpers: holds the workbook that the current thread reads.
 */
public class XLSUtil {

    private static final ThreadLocal<Workbook> BOOK = new ThreadLocal<>();

    /** The workbook of the current thread, or null when none was set. */
    public static Workbook getBook() {
        return BOOK.get();
    }

    /** Sets the workbook the current thread reads; null clears it. */
    public static void setBook(Workbook book) {
        if (book == null) {
            BOOK.remove();
        } else {
            BOOK.set(book);
        }
    }
}
