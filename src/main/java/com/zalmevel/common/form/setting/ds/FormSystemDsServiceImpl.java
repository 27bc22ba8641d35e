/*
 * Post-processes rows returned by a system data source so they carry readable names. For type
 * "table", each row's id is treated as a table name and the row gets a "remarks" entry holding the
 * form name. For type "field", each row's tableName and id pair is looked up and the row gets a
 * "text" entry holding the field title. The employee and tenant come from TenantRpcContext and
 * must both be present before any lookup. Rows are changed in place and the same list is returned;
 * serviceMark is not read.
 */
package com.zalmevel.common.form.setting.ds;

import com.zalmevel.common.form.dto.field.table.TableFieldDto;
import com.zalmevel.common.form.dto.form.FormTableDto;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.physical.service.FormTableService;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.datasource.api.service.SystemDSService;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 表单API数据源
 */
@Service("commonSystemDSService")
public class FormSystemDsServiceImpl implements SystemDSService {

    @Autowired
    private FormTableService formTableService;

    @Autowired
    private FormTableFieldService formTableFieldService;

    @Override
    public List<Map<String, Object>> handleResult(List<Map<String, Object>> resultList, String serviceMark, String type) {
        if (CollectionUtils.isNotEmpty(resultList)) {
            // The employee is rebuilt from the RPC context, and a missing employee id or tenant
            // key throws a RuntimeException with a localized message.
            SimpleEmployee employee = new SimpleEmployee(TenantRpcContext.getEmployeeId());
            employee.setTenantKey(TenantRpcContext.getTenantKey());
            if (!Objects.nonNull(employee.getId()) || !Objects.nonNull(employee.getTenantKey())) {
                throw new RuntimeException(SystemEnv.getHtmlLabelName(300014L, "上下文取不到租户"));
            }
            // Type matching ignores case, and any type other than table or field leaves the rows
            // unchanged.
            if ("table".equalsIgnoreCase(type)) {
                //获取数据表名称
                listFormTableName(resultList, employee);
            } else if ("field".equalsIgnoreCase(type)) {
                //获取数据表字段名称
                listFormTableFieldName(resultList, employee);
            }
        }
        return resultList;
    }

    /**
     * 获取数据类别名称
     *
     * @param resultList
     * @param employee
     */
    private void listFormTableName(List<Map<String, Object>> resultList, SimpleEmployee employee) {
        // Rows without an id yield null; the id is lowercased, so an id "T_A" is looked up as
        // table "t_a".
        List<FormTableDto> tableDtos = FormListTool.listObjToList(resultList, object -> {
            if (Objects.nonNull(object.get("id"))) {
                FormTableDto formTableDto = new FormTableDto();
                formTableDto.setTableName(String.valueOf(object.get("id")).toLowerCase());
                return formTableDto;
            }
            return null;
        });
        if (CollectionUtils.isNotEmpty(tableDtos)) {
            // The returned dtos carry the form names; an empty result leaves every row untouched.
            tableDtos = formTableService.listTitleByTableNames(tableDtos, employee);
            if (CollectionUtils.isNotEmpty(tableDtos)) {
                // Rows are joined to dtos by lowercased id against tableName, and each matching
                // row gets remarks set to the form name; rows with no match keep their values.
                FormListTool.buildListAppendObj(resultList, tableDtos, object -> {
                    return String.valueOf(object.get("id")).toLowerCase();
                }, item -> {
                    return item.getTableName();
                }, (objectMap, formTable) -> {
                    objectMap.put("remarks", formTable.getFormName());
                });
            }
        }
    }

    /**
     * 获取数据类别字段名称
     *
     * @param resultList
     * @param employee
     */
    private void listFormTableFieldName(List<Map<String, Object>> resultList, SimpleEmployee employee) {
        // Rows are grouped by lowercased tableName, each adding a dto for its lowercased column
        // id; a row needs both tableName and id to contribute.
        Map<String, List<TableFieldDto>> tableFieldDto = FormListTool.listObjToMapGroup(resultList, object -> {
            return Objects.nonNull(object.get("tableName")) ? String.valueOf(object.get("tableName")).toLowerCase() : null;
        }, object -> {
            if (Objects.nonNull(object.get("tableName")) && Objects.nonNull(object.get("id"))) {
                TableFieldDto fieldDto = new TableFieldDto();
                fieldDto.setColumnName(String.valueOf(object.get("id")).toLowerCase());
                return fieldDto;
            }
            return null;
        });
        if (MapUtils.isNotEmpty(tableFieldDto)) {
            tableFieldDto = formTableFieldService.listTitleByColumnNames(tableFieldDto, employee);
            if (MapUtils.isNotEmpty(tableFieldDto)) {
                // Builds a table-to-(column-to-dto) lookup, so each row is matched with two map
                // reads instead of a scan.
                Map<String, Map<String, TableFieldDto>> tableFieldMap = FormListTool.listObjToMapKey(new ArrayList<>(tableFieldDto.entrySet()), Map.Entry::getKey, entry -> {
                    return FormListTool.listObjToMapKey(entry.getValue(), item -> item.getColumnName());
                });
                FormListTool.listForEach(resultList, object -> {
                    // 设置列名称
                    Object key = object.get("id");
                    Object tableName = object.get("tableName");
                    // Both keys are lowercased again to match the lookup, so tableName "T_A" with
                    // id "Col1" reads tableFieldMap["t_a"]["col1"]; rows with no match keep their
                    // existing text.
                    if (Objects.nonNull(tableName) && Objects.nonNull(key)) {
                        Map<String, TableFieldDto> fieldDtoMap = tableFieldMap.get(String.valueOf(tableName).toLowerCase());
                        if (MapUtils.isNotEmpty(fieldDtoMap)) {
                            TableFieldDto fieldDto = fieldDtoMap.get(String.valueOf(key).toLowerCase());
                            if (Objects.nonNull(fieldDto)) {
                                object.put("text", fieldDto.getTitle());
                            }
                        }
                    }
                });
            }
        }
    }
}
