/*
 * Renders statistics table rows into an A4 PDF held in memory, then copies the bytes to a
 * temporary file and returns it. tableComponentPdf sets up the document and a Chinese-capable
 * font. It hands the table work to exportTablePdf, or writes a one-cell placeholder when there is
 * no parameter. exportTablePdf writes a header row of column titles, then one row per sub-row of
 * each form record. Cell values come from the listStats maps, and main-form columns are merged
 * across a record's sub-rows. Any failure yields null instead of a file.
 */
package com.zalmevel.common.form.stat.service.dataStat;

import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.stat.column.FieldColumn;
import com.zalmevel.common.form.stat.domain.dataStat.DataStatException;
import com.zalmevel.common.form.stat.domain.dataStat.DataStatExportTablePdfParam;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExportPdfUtil implements Serializable {

    private static final Logger log = LoggerFactory.getLogger(ExportPdfUtil.class);

    /**
     * 将表格数据以pdf方式导出
     * 
     * @param dataStatExportTablePdfParam 表格导出参数
     * @return 生成的临时pdf文件，失败时为null
     */
    public static File tableComponentPdf(DataStatExportTablePdfParam dataStatExportTablePdfParam) {
        File exportFile;
        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
            Document document = new Document(PageSize.A4, 25, 25, 50, 50);
            PdfWriter writer = PdfWriter.getInstance(document, byteArrayOutputStream);
            // Makes iText add images in the order they are given rather than deferring them to fit
            // space.
            writer.setStrictImageSequence(true);
            document.open();
            // 设置字体，为了处理中文字符，必须用中文的字体
            BaseFont baseFont = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", false);
            Font font = new Font(baseFont, 12, Font.NORMAL);
            if (dataStatExportTablePdfParam != null) {
                exportTablePdf(document, font, dataStatExportTablePdfParam);
            } else {
                PdfPTable table = new PdfPTable(1);
                PdfPCell cell = new PdfPCell(new Paragraph(SystemEnv.getHtmlLabelName(11959L, "无数据"), font));
                table.addCell(cell);
                document.add(table);
            }
            // Closing finishes the PDF and flushes it into the byte stream; reading the bytes
            // before this would give an incomplete file.
            document.close();
            // Nothing here deletes the temporary file once it has been returned.
            exportFile = File.createTempFile("form_exportFile", ".pdf");
            try (FileOutputStream fileOutputStream = FileUtils.openOutputStream(exportFile)) {
                fileOutputStream.write(byteArrayOutputStream.toByteArray());
            }
        } catch (Exception e) {
            log.error("Error occurred while generating PDF: {}", e.getMessage(), e);
            return null;
        }
        return exportFile;
    }

    /**
     * @param document 文档
     * @param font 内容格式
     * @param dataStatExportTablePdfParam 表格导出参数
     */
    private static void exportTablePdf(Document document, Font font,
        DataStatExportTablePdfParam dataStatExportTablePdfParam) throws DataStatException {
        try {
            List<FormData> formDataList = dataStatExportTablePdfParam.getFormDataList();
            // No data rows and no columns each produce a one-cell message table in place of the
            // real table.
            if (CollectionUtils.isEmpty(formDataList)) {
                PdfPTable t = new PdfPTable(1);
                PdfPCell c1 = new PdfPCell(new Paragraph(SystemEnv.getHtmlLabelName(11959L, "无数据"), font));
                t.addCell(c1);
                document.add(t);
                return;
            }
            List<FieldColumn> formColumnList = dataStatExportTablePdfParam.getFieldColumnList();
            if (CollectionUtils.isEmpty(formColumnList)) {
                PdfPTable t = new PdfPTable(1);
                PdfPCell c1 = new PdfPCell(new Paragraph(SystemEnv.getHtmlLabelName(200109L, "无字段"), font));
                t.addCell(c1);
                document.add(t);
                return;
            }
            // 换行
            document.add(new Paragraph("", font));
            document.add(new Paragraph("", font));
            // One table column per field column; iText fills cells left to right, so each row must
            // supply exactly this many cells, counting rowspans.
            PdfPTable t = new PdfPTable(formColumnList.size());
            // Asks iText to move the table to a new page rather than split it, where it fits on
            // one.
            t.setKeepTogether(true);
            // 添加表头
            for (FieldColumn field : formColumnList) {
                PdfPCell c1 = new PdfPCell(new Paragraph(field.getTitle(), font));
                t.addCell(c1);
            }
            List<Map<String, String>> listStats = dataStatExportTablePdfParam.getListStats();
            // Rows are indexed by "<form_data>_<data_index>", so lookups below are constant time;
            // a duplicate key keeps the last row.
            Map<String, Map<String, String>> dataRows =
                new HashMap<>();
            if (CollectionUtils.isNotEmpty(listStats)) {
                for (Map<String, String> listStat : listStats) {
                    String form_data = listStat.get("form_data");
                    String data_index = listStat.get("data_index");
                    String rowKey = form_data + "_" + data_index;
                    dataRows.put(rowKey, listStat);
                }
            }
            Map<String, Boolean> margeMap = new HashMap<>();
            for (FormData formData : formDataList) {
                // A record without maxIndex has a single sub-row.
                int maxIndex = 1;
                if (formData.getMaxIndex() != null) {
                    maxIndex = formData.getMaxIndex().intValue();
                }
                Long dataId = formData.getId();
                for (int j = 0; j < maxIndex; j++) {
                    // Sub-rows are matched as j + 1, so data_index is expected to count from 1.
                    String rowKey = dataId + "_" + (j + 1);
                    Map<String, String> dataRow = dataRows.get(rowKey);
                    for (int ff = 0; ff < formColumnList.size(); ff++) {
                        FieldColumn field = formColumnList.get(ff);
                        boolean isMarge = false;
                        Long fieldId = field.getId();
                        String count = " ";
                        if (dataRow != null && !dataRow.isEmpty()) {
                            // Values are read under "c_" plus the field id; a missing key gives
                            // null, which later becomes a blank cell.
                            count = dataRow.get("c_" + fieldId);
                        }
                        String key = dataId + "_" + fieldId + "_" + j + "_" + ff;
                        // Only main-form columns (no sub-form) merge, and only when a record has
                        // several sub-rows; the keys for sub-rows 1 to maxIndex-1 are marked so
                        // those rows skip this column.
                        if (field.getSubForm() == null && maxIndex > 1 && !margeMap.containsKey(key)) {
                            isMarge = true;
                            margeMap.put(key, true);
                            for (int mx = 1; mx < maxIndex; mx++) {
                                String tempKey = dataId + "_" + fieldId + "_" + mx + "_" + ff;
                                margeMap.put(tempKey, true);
                            }
                        }
                        try {
                            // A value that parses as a JSON array of option objects is shown as
                            // their "content" fields joined by commas; plain text or null fails to
                            // parse and stays as it was.
                            JSONArray options = JSONArray.fromObject(count);
                            StringBuilder ocount = new StringBuilder();
                            if (options.size() > 0) {
                                for (int oi = 0; oi < options.size(); oi++) {
                                    JSONObject option = options.getJSONObject(oi);
                                    ocount.append(option.getString("content")).append(",");
                                }
                                // Drops the trailing comma left by the loop.
                                count = ocount.substring(0, ocount.length() - 1);
                            }
                        } catch (Exception e) {
                            // 非选项JSON内容，按原值显示
                        }
                        if (StringUtils.isEmpty(count)) {
                            // A single space is used so the cell still holds a paragraph.
                            count = " ";
                        }
                        // For example, with maxIndex 3 a main-form column adds one cell spanning 3
                        // rows at j = 0 and no cell at j = 1 or 2, while sub-form columns add a
                        // cell on every sub-row.
                        if (j <= 0 || margeMap.isEmpty() || !margeMap.containsKey(key)) {
                            PdfPCell c1 = new PdfPCell(new Paragraph(count, font));
                            if (isMarge) {
                                // 合并的行数
                                c1.setRowspan(maxIndex);
                            }
                            t.addCell(c1);
                        }
                    }
                }
            }
            document.add(t);
        } catch (Exception e) {
            // The error is logged and not rethrown, so tableComponentPdf still closes the document
            // and writes whatever was added before the failure.
            log.error("com.zalmevel.common.form.stat.service.dataStat.ExportPdfUtil.exportTablePdf error", e);
        }
    }
}
