/*
 * MyBatis mapper whose statements are all built by DataPhysicalDeleteProvider: a delete run from
 * caller-supplied SQL, a truncate by table name, and an insert of the audit record. Each method
 * returns the row count that the driver reports, and DataPysicalDeleteServiceImpl stores that
 * count in the record.
 */
package com.zalmevel.common.mybatis.service.mapper;

import com.zalmevel.common.mybatis.service.DataPysicalDeleteRecord;
import com.zalmevel.common.mybatis.service.provider.DataPhysicalDeleteProvider;

import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.UpdateProvider;

@Mapper
public interface DataPhysicalDeleteMapper {
    /**
     * 执行物理删除
     *
     * @param sql
     */
    @DeleteProvider(type = DataPhysicalDeleteProvider.class, method = "physicalDelete")
    int physicalDelete(String sql);

    /**
     * 添加物理删除记录数据
     *
     * @param dataPysicalDeleteRecord
     */
    @InsertProvider(type = DataPhysicalDeleteProvider.class, method = "addPysicalDeleteRecords")
    int addPysicalDeleteRecords(DataPysicalDeleteRecord dataPysicalDeleteRecord);

    /**
     * 物理删除（truncate方式）
     *
     */
    @UpdateProvider(type = DataPhysicalDeleteProvider.class, method = "physicalTruncate")
    int physicalTruncate(String tableName);
}
