// Stands in for iText 7 kernel's PdfWriter (iText is not used for its licence): the file a PdfDocument is written to when it closes.
package com.itextpdf.kernel.pdf;

import java.io.File;
import java.io.FileNotFoundException;

public class PdfWriter {

    final File file;

    public PdfWriter(File file) throws FileNotFoundException {
        this.file = file;
    }
}
