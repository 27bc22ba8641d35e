/*
 * MyBatis mapper for form table migrations. Queries return FormDataDeal rows that name tables,
 * columns and their types, and the change, add and update statements take such batches, mostly
 * bound as tableData. The SQL is in the mapper XML, so these signatures and @Param names must stay
 * in line with it. A second group works on editor configs and panel fields through raw maps and id
 * lists.
 */
package com.zalmevel.common.form.init.data;

import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.teams.core.orm.shard.Sharding;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FormDataDealDao {

    /**
     * Returns FormTable entities, unlike most queries here, which return FormDataDeal rows.
     */
    List<FormTable> getFormTables();

    /**
     * 表单所属模块
     */
    com.zalmevel.common.form.metadata.Form getModule();

    /**
     * 需要表单日期时间列处理的data
     */
    List<FormDataDeal> listDateComponents();

    /**
     * 表单日期时间型组件处理（warn：组件只有日期或者日期时间）
     *
     * @param tableData 需要处理的表名+columnName极其对应的字段类型（true or false 是否改完之后是日期型），其余字段也支持扩展，修改在下面的xml
     */
    void changeDateComponentType(@Param("tableData") List<FormDataDeal> tableData);

    /**
     * 需要表单时刻型组件处理的data
     */
    List<FormDataDeal> listTimeComponents();

    /**
     * 表单时刻型组件处理
     *
     * @param tableData 需要处理的表名+columnName极其对应的字段类型（true or false 是否改完之后是时间型），其余字段也支持扩展，修改在下面的xml
     */
    void changeTimeComponentType(@Param("tableData") List<FormDataDeal> tableData);

    /**
     * 需要金额型改为有符号小数的data
     */
    List<FormDataDeal> listOthersComponents();

    /**
     * Has no arguments; the XML alone decides which rows come back.
     */
    List<FormDataDeal> listMoney2Components();

    /**
     * 位置型改为文本型
     *
     * @param tableData 需要处理的表名+columnName极其对应的字段类型（true or false 是否改完之后是日期型），其余字段也支持扩展，修改在下面的xml
     */
    void changePositionComponentType(@Param("tableData") List<FormDataDeal> tableData);

    /**
     * 金额型改为有符号小数
     *
     * @param tableData 需要处理的表名+columnName
     */
    void changeMoneyComponentType(@Param("tableData") List<FormDataDeal> tableData);

    /**
     * Binds its list as tableData, the same as changeMoneyComponentType.
     */
    void changeMoney2ComponentType(@Param("tableData") List<FormDataDeal> tableData);

    /**
     * 表单选择发布范围更名：选择系统名称
     *
     * @param tableData
     */
    void changeEmployeeScopeComponentType(@Param("tableData") List<FormDataDeal> tableData);

    /**
     * 表单共享范围更名：选择共享范围
     *
     * @param tableData
     */
    void changeEmployeeShareComponentType(@Param("tableData") List<FormDataDeal> tableData);

    /**
     * 单选和多选组件需要清除历史可选项
     */
    List<FormDataDeal> listOptionsComponents();

    /**
     * 清除下拉选择型、单选型、多选型可选项
     */
    void changeOptionComponentType(@Param("tableData") List<FormDataDeal> tableData);

    /**
     * 查询指定表添加固定列
     *
     * @param
     * @return
     */
    List<FormDataDeal> listNeedAddFixColumnTables(@Param("columnName") String columnName);

    /**
     * 增加状态
     *
     * @param tableData 需要处理的表名+columnName极其对应的字段类型（true or false 是否改完之后是日期型），其余字段也支持扩展，修改在下面的xml
     */
    void addFtStatusFixColumns(@Param("tableData") List<FormDataDeal> tableData);

    /**
     * 增加创建人
     *
     * @param tableData 需要处理的表名+columnName极其对应的字段类型，其余字段也支持扩展，修改在下面的xml
     */
    void addCreatorFixColumns(@Param("tableData") List<FormDataDeal> tableData);

    /**
     * 增加修改人
     *
     * @param tableData 需要处理的表名+columnName极其对应的字段类型，其余字段也支持扩展，修改在下面的xml
     */
    void addUpdaterFixColumns(@Param("tableData") List<FormDataDeal> tableData);

    /**
     * 增加是否删除
     *
     * @param tableData 需要处理的表名+columnName极其对应的字段类型（true or false 是否改完之后是日期型），其余字段也支持扩展，修改在下面的xml
     */
    void addDeleteTypeFixColumns(@Param("tableData") List<FormDataDeal> tableData);

    /**
     * 需要添加状态索引的data
     */
    List<FormDataDeal> listNeedUpdateTimeDeleteTypeIndexList();

    /**
     * 需要删除缓存的表（上面索引刷新过的表）
     */
    List<FormDataDeal> listNeedCleanCacheList();

    /**
     * 添加状态索引
     *
     * @param tableData 需要处理的表名+columnName极其对应的字段类型（true or false 是否改完之后是日期型），其余字段也支持扩展，修改在下面的xml
     */
    void addUpdateTimeDeleteTypeIndex(@Param("tableData") List<FormDataDeal> tableData);

    /**
     * Has no filter parameter; the XML chooses which physical tables are listed.
     */
    List<FormDataDeal> listAllPhysical();

    List<FormDataDeal> listNeedUpdateMoneyTypeList();

    List<FormDataDeal> listNeedUpdateMoneyTypeList2();

    void updateMoneyType(@Param("tableData") List<FormDataDeal> tableName);

    void updateMoneyType2(@Param("tableData") List<FormDataDeal> tableName);

    /**
     * databaseName carries the datasource name, tables the table names as strings and tableData
     * the column rows; the Java name datasourceName differs from the bound name databaseName.
     */
    void updateMoneyTypeShare(@Param("databaseName") String datasourceName, @Param("tables") List<String> tables, @Param("tableData") List<FormDataDeal> tableName);

    void updateMoneyTypeShare2(@Param("databaseName") String datasourceName, @Param("tables") List<String> tables, @Param("tableData") List<FormDataDeal> tableName);

    @Sharding(converter = "FormDataSharding")
    void formdataOldDataDeal(@Param("table") FormDataDeal tableName, @Param("tenantKey") String tenantKey);

    List<FormDataDeal> listMoneyNames();

    /**
     * Bound as tables, not tableData, so the XML iterates a collection named tables.
     */
    void dealInitDataStatus(@Param("tables") List<FormDataDeal> tables);

    List<FormDataDeal> listNeedUpdateSwitchList();

    /**
     * Same binding layout as updateMoneyTypeShare: a datasource name, table names and column rows.
     */
    void updateSwitchShare(@Param("databaseName") String datasourceName, @Param("tables") List<String> tables, @Param("tableData") List<FormDataDeal> tableName);

    /**
     * 查询所有旧的tinyint物理列数据
     */
    List<FormDataDeal> needChangeTinyintPhysical();

    /**
     * sqlserver数据库的tinyint处理
     */
    void sqlserverTinyintDeal(@Param("table") FormDataDeal table,@Param("delIndexSql") String delIndexSql, @Param("addIndexSql") String addIndexSql);

    /**
     * 查询需要变更的表的column索引
     *
     * @return index name + where
     */
    List<FormDataDeal> queryIndexInfo(@Param("table") FormDataDeal table);

    /**
     * 更新所有含异常表的表结构状态
     */
    void updateFormTableError();

    /**
     * 按创建时间查询可以通过物理表查询的表单
     *
     * @return
     */
    List<com.zalmevel.common.form.metadata.Form> listPhysicalFormByTime();


    /**
     * Editor configs come back as raw column maps, not FormDataDeal rows.
     */
    List<Map<String, Object>> listAllEditorConfigs();

    /**
     * idList holds String ids and is paired with a tenantKey; updateEditorConfigs2 takes the same
     * parameters.
     */
    void updateEditorConfigs(@Param("idList") List<String> idList, @Param("tenantKey") String tenantKey);

    void updateEditorConfigs2(@Param("idList") List<String> idList, @Param("tenantKey") String tenantKey);

    /**
     * Unlike the editor config updates, job log ids are Long values, and no tenant key is passed.
     */
    void changeJobLogState(@Param("idList") List<Long> idList);

    List<Map<String, Object>> listAllEditorPanelFields();

    /**
     * The Java list idList is bound as fieldIds; updateEbddLayoutComponent uses the same binding.
     */
    void clearEditorPanelFields(@Param("fieldIds") List<Long> idList);

    void updateEbddLayoutComponent(@Param("fieldIds") List<Long> idList);

    /**
     * Returns bare Long ids rather than row maps.
     */
    List<Long> listAllEditorPanelFieldIds();

    List<Map<String, Object>> listAllEditorFormFields();

    List<Map<String, Object>> listAllEditorsEbddComponents();

    /**
     * Takes a String-to-String map bound as ebIdAndConfigMap, so the XML walks its entries rather
     * than a list.
     */
    void updateEditorsConfigs(@Param("ebIdAndConfigMap") Map<String, String> ebIdAndConfigMap);
}
