/*
 * Serializable holder for one sheet or sub-form of an imported Excel file. Lombok generates its
 * getters and setters. It carries the sheet's position and name, the sub-form's id and name, the
 * parsed SheetData list, detail rows in full and simple form, and the rows that failed to insert.
 */
package com.zalmevel.common.form.excel.vo;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.SimpleFormDataDetail;
import com.zalmevel.common.form.excel.RowData;
import com.zalmevel.common.form.excel.model.SheetData;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

@Getter
@Setter
public class SubFormDataVo implements Serializable {

    private static final long serialVersionUID = 5081133264507391378L;

    /**
     * 表单在整个表单中的位置
     */
    private Integer sheetIndex;

    /**
     * 表单真实的行位置
     */
    private Integer importExcelRow;

    /**
     * 标准名称
     */
    private String sheetName;

    /**
     * Serialized as a JSON string, like the other Long ids, so large values keep their precision
     * in JavaScript.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long subFormId;

    private String subFormName;

    /**
     * Parsed sheet contents; the detail lists below hold the objects built for insertion.
     */
    private List<SheetData> sheetDatas;

    /**
     * 用于插入明细数据的对象
     */
    @Deprecated
    private List<FormDataDetail> detailList;

    /**
     * 用于插入明细数据的对象
     */
    private List<SimpleFormDataDetail> simpleDetailList;

    /**
     * 插入失败的行数，编辑状态回显使用
     */
    private List<RowData> wrongDatas;
}
