package com.zalmevel.common.mybatis.service.mapper;

import com.zalmevel.common.mybatis.service.TableDropRecord;
import com.zalmevel.common.mybatis.service.provider.TableLogicDropProvider;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.UpdateProvider;

/**
 * The parameter names match those of TableLogicDropProvider's methods, which MyBatis hands the
 * arguments to by name.
 */
@Mapper
public interface TableLogicDropMapper {
    /**
     *  重命名表名删除表
     */
    @UpdateProvider(type = TableLogicDropProvider.class, method = "renameTable")
    void renameTable(String tableName, String newTableName);

    /**
     *  删除表
     */
    @UpdateProvider(type = TableLogicDropProvider.class, method = "dropTable")
    void dropTable(String tableName);

    /**
     * 批量插入表删除记录数据
     */
    @InsertProvider(type = TableLogicDropProvider.class, method = "addTableDropRecords")
    int addTableDropRecords(List<TableDropRecord> tableDropRecords);

    /**
     *  更新表删除记录
     */
    @UpdateProvider(type = TableLogicDropProvider.class, method = "updateTableDropRecord")
    int updateTableDropRecord(TableDropRecord tableDropRecord);

    /**
     *  查询超过时间的需要正式删除的表
     */
    @SelectProvider(type = TableLogicDropProvider.class, method = "findTableDropRecordsByCreateTime")
    List<TableDropRecord> findTableDropRecordsByCreateTime(Date createTime);

    /**
     * 创建临时表
     */
    @UpdateProvider(type = TableLogicDropProvider.class, method = "createTempTable")
    void createTempTable(String tableName, String newTableName);

    /**
     * 恢复表数据
     */
    @InsertProvider(type = TableLogicDropProvider.class, method = "restore")
    int restore(String tableName, String tempTableName);
}
