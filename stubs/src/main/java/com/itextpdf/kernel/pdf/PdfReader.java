// Stands in for iText 7 kernel's PdfReader (iText is not used for its licence): the PDF file a PdfDocument reads, parsed by PDFBox.
package com.itextpdf.kernel.pdf;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PdfReader {

    final File file;

    /** Like iText, a missing file fails here; the content is parsed when the PdfDocument opens it. */
    public PdfReader(File file) throws IOException {
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getAbsolutePath());
        }
        this.file = file;
    }
}
