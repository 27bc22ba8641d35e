/*
 * Permanently drops tables that were logically dropped longer ago than the configured number of
 * days. physicalDrop builds a cutoff time from TableLogicDropConfig and fetches the drop records
 * older than it. For each record it drops the renamed table and marks the record as dropped with
 * the current time. A failure is logged for that record alone, so the remaining records still run.
 */
package com.zalmevel.common.mybatis.service;

import com.zalmevel.common.mybatis.service.config.TableLogicDropConfig;
import com.zalmevel.common.mybatis.service.mapper.TableLogicDropMapper;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TableDropTaskService {
    private static final Logger log = LoggerFactory.getLogger(TableDropTaskService.class);

    @Autowired
    private TableLogicDropMapper tableLogicDropMapper;

    @Autowired
    private TableLogicDropConfig tableLogicDropConfig;

    /**
     * 定时删除逻辑删除的表
     */
    public void physicalDrop() {
        // 定时清理
        Calendar calendar = Calendar.getInstance();
        // Subtracting the configured days moves the calendar back; with the default of 7, a run at
        // noon on the 10th gives a cutoff of noon on the 3rd.
        calendar.add(Calendar.DAY_OF_MONTH, (0 - tableLogicDropConfig.getTableDropDays()));
        //计算出超过指定天数的时间
        Timestamp timestamp = new Timestamp(calendar.getTimeInMillis());
        List<TableDropRecord> tableDropRecords = tableLogicDropMapper.findTableDropRecordsByCreateTime(timestamp);
        if (tableDropRecords != null && !tableDropRecords.isEmpty()) {
            for (TableDropRecord tableDropRecord : tableDropRecords) {
                try {
                    //此处正式删除表
                    tableLogicDropMapper.dropTable(tableDropRecord.getNewTableName());
                    //更新删除状态
                    tableDropRecord.setHasDroped(1);
                    tableDropRecord.setDropTime(new Timestamp(System.currentTimeMillis()));
                    // This runs only after dropTable succeeds, and the flag and drop time are set
                    // on the in-memory record first so this one update writes both.
                    tableLogicDropMapper.updateTableDropRecord(tableDropRecord);
                } catch (Exception e) {
                    log.error("定时删除物理删除异常", e);
                }
            }
        }
    }
}
