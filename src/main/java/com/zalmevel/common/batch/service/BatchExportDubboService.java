/*
 * Declares the batch export operations: PDF export from a message returning a list of Long ids,
 * inserting and updating export records, reading Excel rows as nested string lists, zip and URL
 * based PDF exports returning a Long, and a Boolean check for whether a record exists for a batch
 * id and record type.
 */
package com.zalmevel.common.batch.service;

import com.zalmevel.common.batch.entity.BatchExportPo;
import com.zalmevel.common.batch.entity.BatchPDFMessage;
import com.zalmevel.common.batch.entity.EbatchExportRecord;

import java.util.List;

public interface BatchExportDubboService {

    /**
     * Takes a BatchPDFMessage and returns a list of Long values; unlike most methods here it
     * declares no checked exception.
     */
    List<Long> batchExportPdf(BatchPDFMessage batchPDFMessage);

    /**
     * 添加生成任务
     */
    void batchInsertRecord(EbatchExportRecord batchExportRecord) throws Exception;

    /**
     * 更新任务信息
     *
     * @param record
     * @throws Exception
     */
    void batchUpdateRecordStatus(EbatchExportRecord record) throws Exception;


    /**
     * 导入Excel
     *
     * @param fileUrl
     * @return
     */
    List<List<String>> importExcelData(String fileUrl);

    /**
     * 批量导出打成压缩包 生成Pdf
     *
     * @param BatchExportPo
     * @return
     */
    Long exportZip2Pdf(BatchExportPo BatchExportPo) throws Exception;

    /**
     * 根据用户Id、生成类型或查询是否有生成记录
     * @return
     */
    Boolean queryRecordByUserId(String batchId, String recordType);


    /**
     * 批量PDF导出
     *
     * @param batchExportPo
     * @return
     */
    Long exportURL2Pdf(BatchExportPo batchExportPo) throws Exception;
}
