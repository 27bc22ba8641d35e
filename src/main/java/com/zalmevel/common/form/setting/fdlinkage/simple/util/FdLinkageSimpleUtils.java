/*
 * Turns full form data and linkage configuration objects into slim copies that carry only selected
 * properties. Form data details, either stored FormDataDetail records or FdLinkageRunFieldDto run
 * values, become FdDataDetail objects with numbers and ids rendered as strings. Linkage trees are
 * rebuilt from the top down: toSimpleByLinkage builds a new FdLinkage and hands its extension,
 * data sources and monitor actions to the matching helpers, and each source in turn hands its SQL,
 * template, Excel and ESB parts to theirs. Properties that are not copied keep whatever the new
 * object's constructor gives them, and the methods share no state.
 */
package com.zalmevel.common.form.setting.fdlinkage.simple.util;

import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunFieldDto;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageExt;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageMonitorAction;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageMonitorField;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSource;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceConfig;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceConfigColumn;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceConfigTable;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceEsb;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceExcel;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceMapping;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceSql;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceSqlColumn;
import com.zalmevel.common.form.setting.fdlinkage.simple.data.FdDataDetail;
import com.zalmevel.common.form.setting.fdlinkage.simple.data.FdDataOption;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.teams.core.entity.IdEntity;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;

public class FdLinkageSimpleUtils {

    /**
     * Maps each FormDataDetail to an FdDataDetail, and the mapper yields null for a null element.
     * Options are converted only when the list is non-empty; otherwise opts is null. Each Optional
     * chain keeps a null source value as null instead of the text "null" that String.valueOf would
     * give. fldId prefers the form field's id as text (id 42 gives "42"), falls back to its data
     * key when the id is null, and is null when there is no form field.
     */
    public static List<FdDataDetail> toSimple(List<FormDataDetail> formDataDetails) {
        return FormListTool.listObjToList(formDataDetails, formDataDetail -> Objects.nonNull(formDataDetail) ? FdDataDetail.Builder.aFdDataDetail()
                .cont(formDataDetail.getContent())
                .opts(CollectionUtils.isNotEmpty(formDataDetail.getDataOptions()) ? FormListTool.listObjToList(formDataDetail.getDataOptions(), item -> FdDataOption.createOpt(item.getOptionId(), item.getContent())) : null)
                .lng(Optional.ofNullable(formDataDetail.getLongitude()).map(String::valueOf).orElse(null))
                .lat(Optional.ofNullable(formDataDetail.getLatitude()).map(String::valueOf).orElse(null))
                .dText(Optional.ofNullable(formDataDetail.getDataText()).map(FormDataText::getContent).orElse(null))
                .sfId(Optional.ofNullable(formDataDetail.getSubForm()).map(IdEntity::getId).map(String::valueOf).orElse(null))
                .fldId(Objects.nonNull(formDataDetail.getFormField()) ? (Objects.nonNull(formDataDetail.getFormField().getId()) ? formDataDetail.getFormField().getId() + "" : formDataDetail.getFormField().getDataKey()) : null)
                .rowId(Optional.ofNullable(formDataDetail.getRowId()).map(String::valueOf).orElse(null))
                .index(Optional.ofNullable(formDataDetail.getDataIndex()).map(String::valueOf).orElse(null))
                .build() : null);
    }

    /**
     * Same mapping for run-time field DTOs: option id and name become optId and cont, the field
     * and sub-form ids are copied as given, and row id and index are turned into text with null
     * kept as null. lng, lat and dText are never set here, so they stay null in the result.
     */
    public static List<FdDataDetail> toSimpleByFieldDto(List<FdLinkageRunFieldDto> formDataDetails) {
        return FormListTool.listObjToList(formDataDetails, formDataDetail -> Objects.nonNull(formDataDetail) ? FdDataDetail.Builder.aFdDataDetail()
                .cont(formDataDetail.getContent())
                .opts(CollectionUtils.isNotEmpty(formDataDetail.getOptionList()) ? FormListTool.listObjToList(formDataDetail.getOptionList(), item -> FdDataOption.createOpt(item.getId(), item.getName())) : null)
                .fldId(formDataDetail.getFieldId())
                .sfId(formDataDetail.getSubFormId())
                .rowId(Optional.ofNullable(formDataDetail.getRowId()).map(String::valueOf).orElse(null))
                .index(Optional.ofNullable(formDataDetail.getDataIndex()).map(String::valueOf).orElse(null))
                .build() : null);
    }

    /**
     * Rebuilds each linkage, copying id, type, name and state directly. The extension, data
     * sources and monitor actions go through their own helpers, so each follows that helper's null
     * rule: ext and sources become null only when null, while actions become null when null or
     * empty.
     */
    public static List<FdLinkage> toSimpleByLinkage(List<FdLinkage> linkages) {
        return FormListTool.listObjToList(linkages, linkage -> {
            FdLinkage fdLinkage = new FdLinkage();
            fdLinkage.setId(linkage.getId());
            fdLinkage.setLinkageType(linkage.getLinkageType());
            fdLinkage.setLinkageName(linkage.getLinkageName());
            fdLinkage.setLinkageState(linkage.getLinkageState());
            fdLinkage.setLinkageExt(toSimpleByLinkageExt(linkage.getLinkageExt()));
            fdLinkage.setDataSources(toSimpleByLinkageSource(linkage.getDataSources()));
            fdLinkage.setMonitorActions(toSimpleByMonitorAction(linkage.getMonitorActions()));
            return fdLinkage;
        });

    }

    /**
     * Returns null for null input; otherwise a new extension holding only the sub-form add type,
     * the sub-form like type and the fission state.
     */
    public static FdLinkageExt toSimpleByLinkageExt(FdLinkageExt linkageExt) {
        if (Objects.nonNull(linkageExt)) {
            FdLinkageExt ext = new FdLinkageExt();
            ext.setSubFormAddType(linkageExt.getSubFormAddType());
            ext.setSubFormLikeType(linkageExt.getSubFormLikeType());
            ext.setFissionState(linkageExt.getFissionState());
            return ext;
        }
        return null;
    }

    /**
     * A null list and an empty list both return null, not an empty list. Each action keeps its
     * action type and gets a new list of monitor fields, each carrying only its target field.
     */
    public static List<FdLinkageMonitorAction> toSimpleByMonitorAction(List<FdLinkageMonitorAction> monitorActions) {
        if (CollectionUtils.isNotEmpty(monitorActions)) {
            return FormListTool.listObjToList(monitorActions, monitorAction -> {
                FdLinkageMonitorAction action = new FdLinkageMonitorAction();
                action.setActionType(monitorAction.getActionType());
                action.setMonitorFields(FormListTool.listObjToList(monitorAction.getMonitorFields(), monitorField -> {
                    FdLinkageMonitorField field = new FdLinkageMonitorField();
                    field.setTargetField(monitorField.getTargetField());
                    return field;
                }));
                return action;
            });
        }
        return null;
    }

    /**
     * Only a null list returns null; an empty list is still passed to the list mapper, unlike in
     * toSimpleByMonitorAction. Each source copies its scalar properties and the in and out fields
     * as the getters return them. Its nested SQL, template, Excel and ESB parts are then rebuilt
     * through the helpers below, each of which returns null for null.
     */
    public static List<FdLinkageSource> toSimpleByLinkageSource(List<FdLinkageSource> linkageSources) {
        if (Objects.nonNull(linkageSources)) {
            return FormListTool.listObjToList(linkageSources, linkageSource -> {
                FdLinkageSource source = new FdLinkageSource();
                source.setId(linkageSource.getId());
                source.setSourceName(linkageSource.getSourceName());
                source.setLinkageType(linkageSource.getLinkageType());
                source.setDataSourceId(linkageSource.getDataSourceId());
                source.setDataSourceName(linkageSource.getDataSourceName());
                source.setInFields(linkageSource.getInFields());
                source.setOutFields(linkageSource.getOutFields());
                source.setSourceSql(toSimpleByLinkageSourceSql(linkageSource.getSourceSql()));
                source.setTemplate(toSimpleByLinkageSourceTemplate(linkageSource.getTemplate()));
                source.setSourceExcel(toSimpleByLinkageSourceExcel(linkageSource.getSourceExcel()));
                source.setSourceEsb(toSimpleByLinkageSourceEsb(linkageSource.getSourceEsb()));
                // A null mapping list stays null; otherwise each mapping is rebuilt with source
                // field, source table, target field and target type.
                source.setDataMappings(Optional.ofNullable(linkageSource.getDataMappings()).map(dataMappings -> FormListTool.listObjToList(dataMappings, dataMapping -> {
                    FdLinkageSourceMapping fdLinkageSourceMapping = new FdLinkageSourceMapping();
                    fdLinkageSourceMapping.setSourceField(dataMapping.getSourceField());
                    fdLinkageSourceMapping.setSourceTable(dataMapping.getSourceTable());
                    fdLinkageSourceMapping.setTargetField(dataMapping.getTargetField());
                    fdLinkageSourceMapping.setTargetType(dataMapping.getTargetType());
                    return fdLinkageSourceMapping;
                })).orElse(null));
                return source;
            });
        }
        return null;
    }

    /**
     * Null in, null out. Keeps the SQL id and script, and rebuilds each variable holding only its
     * source field; a null variable list stays null.
     */
    public static FdLinkageSourceSql toSimpleByLinkageSourceSql(FdLinkageSourceSql linkageSourceSql) {
        if (Objects.nonNull(linkageSourceSql)) {
            FdLinkageSourceSql source = new FdLinkageSourceSql();
            source.setDbSqlId(linkageSourceSql.getDbSqlId());
            source.setSqlScript(linkageSourceSql.getSqlScript());
            source.setVariables(Optional.ofNullable(linkageSourceSql.getVariables()).map(variables -> FormListTool.listObjToList(variables, variable -> {
                FdLinkageSourceSqlColumn column = new FdLinkageSourceSqlColumn();
                column.setSourceField(variable.getSourceField());
                return column;
            })).orElse(null));
            return source;
        }
        return null;
    }

    /**
     * Null in, null out. Copies the order and where conditions, rebuilds each column with its
     * seven source, column and operate properties, and rebuilds each table with source field,
     * nickname, title, join type and join condition. Null column or table lists stay null.
     */
    public static FdLinkageSourceConfig toSimpleByLinkageSourceTemplate(FdLinkageSourceConfig linkageSourceConfig) {
        if (Objects.nonNull(linkageSourceConfig)) {
            FdLinkageSourceConfig source = new FdLinkageSourceConfig();
            source.setOrderCondition(linkageSourceConfig.getOrderCondition());
            source.setWhereCondition(linkageSourceConfig.getWhereCondition());
            source.setColumns(Optional.ofNullable(linkageSourceConfig.getColumns()).map(columns -> FormListTool.listObjToList(columns, column -> {
                FdLinkageSourceConfigColumn configColumn = new FdLinkageSourceConfigColumn();
                configColumn.setSourceField(column.getSourceField());
                configColumn.setSourceType(column.getSourceType());
                configColumn.setSourceContent(column.getSourceContent());
                configColumn.setColumnType(column.getColumnType());
                configColumn.setColumnField(column.getColumnField());
                configColumn.setColumnTable(column.getColumnTable());
                configColumn.setOperate(column.getOperate());
                return configColumn;
            })).orElse(null));
            source.setTables(Optional.ofNullable(linkageSourceConfig.getTables()).map(tables -> FormListTool.listObjToList(tables, table -> {
                FdLinkageSourceConfigTable configTable = new FdLinkageSourceConfigTable();
                configTable.setSourceField(table.getSourceField());
                configTable.setTableNickName(table.getTableNickName());
                configTable.setTableTitle(table.getTableTitle());
                configTable.setJoinType(table.getJoinType());
                configTable.setJoinCondition(table.getJoinCondition());
                return configTable;
            })).orElse(null));
            return source;
        }
        return null;
    }

    /**
     * Null in, null out; keeps only the Excel id and name.
     */
    public static FdLinkageSourceExcel toSimpleByLinkageSourceExcel(FdLinkageSourceExcel linkageSourceExcel) {
        if (Objects.nonNull(linkageSourceExcel)) {
            FdLinkageSourceExcel source = new FdLinkageSourceExcel();
            source.setExcelId(linkageSourceExcel.getExcelId());
            source.setExcelName(linkageSourceExcel.getExcelName());
            return source;
        }
        return null;
    }

    /**
     * Null in, null out; keeps the config type, the in and out parameter data, and the operation
     * type.
     */
    public static FdLinkageSourceEsb toSimpleByLinkageSourceEsb(FdLinkageSourceEsb linkageSourceEsb) {
        if (Objects.nonNull(linkageSourceEsb)) {
            FdLinkageSourceEsb source = new FdLinkageSourceEsb();
            source.setConfigType(linkageSourceEsb.getConfigType());
            source.setInParamData(linkageSourceEsb.getInParamData());
            source.setOutParamData(linkageSourceEsb.getOutParamData());
            source.setOperationType(linkageSourceEsb.getOperationType());
            return source;
        }
        return null;
    }
}
