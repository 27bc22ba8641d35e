// Stands in for iText 7 kernel's PdfException (iText is not used for its licence): the unchecked error of a PDF that cannot be read or written.
package com.itextpdf.kernel.exceptions;

public class PdfException extends RuntimeException {

    public PdfException(String message) {
        super(message);
    }

    public PdfException(String message, Throwable cause) {
        super(message, cause);
    }
}
