/*
 * Merges PDF files that arrive as futures into one temporary PDF, placed after the source's pages.
 * Inputs are awaited and appended in list order; an input that fails to load or merge is logged
 * and skipped. On success the merged inputs and the source are deleted and the temp file is
 * returned; on failure the temp file is deleted and the source is returned.
 */
package com.zalmevel.common.print.util.common.pdf;

import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfReader;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.kernel.utils.PdfMerger;
import com.zalmevel.common.print.util.common.PrintUtil;
import com.zalmevel.common.print.util.common.file.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * pdf工具类
 */
public class PdfUtils {

    private static final Logger log = LoggerFactory.getLogger(PdfUtils.class);

    /**
     * @description Image文件转Pdf文件
     */
    @Deprecated
    public static File imageToPdf(final File inputImageFile, final File outputPdfFile) throws IOException {
        return null;
    }

    /**
     * @description Text File to Pdf File
     */
    public static File textToPdf(final File inputTextFile, final File outputPdfFile) throws IOException {
        return null;
    }

    /**
     * @description Ofd File to Pdf File
     */
    @Deprecated
    public static void ofdToPdf(final File inputOfdFile, final File outputPdfFile) throws FileNotFoundException {
    }


    /**
     * @description 合并文档
     */
    @Deprecated
    public static File mergeDocuments(File... fileList){
        return null;
    }

    /**
     * @description 合并文档
     */
    @Deprecated
    public static File mergePdfDocuments(final File sourceFile, final List<File> mergeFileList) {
        return null;
    }

    /**
     * @description 合并文档
     */
    public static File mergePdfDocumentsAsync(final File sourceFile, final List<CompletableFuture<File>> mergeFileList) {
        // A null or empty list returns the source untouched and deletes nothing.
        if (PrintUtil.isEmpty(mergeFileList)) {
            return sourceFile;
        }
        File tempPdfFile = null;
        PdfDocument pdfDocument = null;
        final List<File> toDeleteFile = new ArrayList<>();
        try {
            // Created before any document is opened, so the catch block can delete it.
            tempPdfFile = File.createTempFile("temMergePdf", ".pdf");
            if (PrintUtil.isNotEmpty(sourceFile)) {
                // Reading the source while writing to the temp file keeps the source pages first;
                // without a source the merged document starts empty.
                pdfDocument = new PdfDocument(new PdfReader(sourceFile), new PdfWriter(tempPdfFile));
            } else {
                pdfDocument = new PdfDocument(new PdfWriter(tempPdfFile));
            }
            final PdfMerger merger = new PdfMerger(pdfDocument);
            mergeFileList.forEach(toMergeFile -> {
                File file = null;
                try{
                    // Blocks until this future completes, so merging waits on each input in turn.
                    file = toMergeFile.get();
                    if (file != null) {
                        final PdfReader pdfReader = new PdfReader(file);
                        PdfDocument toMergePdf = new PdfDocument(pdfReader);
                        try {
                            merger.merge(toMergePdf, 1, toMergePdf.getNumberOfPages());
                        } finally {
                            toMergePdf.close();
                        }
                    }
                    // Reached only when no exception was thrown, so inputs that failed stay on
                    // disk.
                    toDeleteFile.add(file);
                }catch (IOException | InterruptedException | ExecutionException e1){
                    if (e1 instanceof InterruptedException) {
                        // Restores the interrupt flag that get() cleared.
                        Thread.currentThread().interrupt();
                    }
                    log.error("附件打印pdf合并异常:" + (file != null ? file.getName() : ""), e1);
                }
            });
            // Closing flushes the merged pages into the temp file, so it must finish before the
            // file is returned.
            pdfDocument.close();
            // Added only after a successful close, so the source is deleted on success and kept on
            // the failure path.
            toDeleteFile.add(sourceFile);
            return tempPdfFile;
        } catch (Exception e) {
            log.error("pdf文件合并异常", e);
            if (pdfDocument != null) {
                try {
                    pdfDocument.close();
                } catch (Exception closeException) {
                    log.error("pdf文件关闭异常", closeException);
                }
            }
            FileUtil.deleteFile("PdfUtils.mergeDocuments合并文件异常删除临时文件异常", tempPdfFile);
            return sourceFile;
        } finally {
            // Runs on both paths; on failure it still removes inputs merged before the error, but
            // never the source.
            FileUtil.deleteFile("PdfUtils.mergeDocuments", toDeleteFile.toArray(new File[0]));
        }
    }
}
