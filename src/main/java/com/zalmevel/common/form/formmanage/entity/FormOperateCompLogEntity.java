package com.zalmevel.common.form.formmanage.entity;

import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Operation-log entry of a batch placement of components on form layouts: which layouts, which
 * fields, and where they were put (at a fixed place or next to a field).
 */
@Data
@ElogTransform(name = "表单布局批量操作组件日志")
public class FormOperateCompLogEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @ElogTransform(name = "查询范围")
    private String queryType;

    @ElogTransform(name = "布局")
    private List<String> formLayoutNames;

    @ElogTransform(name = "字段")
    private List<String> fieldNames;

    @ElogTransform(name = "定位方式")
    private String type;

    @ElogTransform(name = "位置")
    private String position;

    @ElogTransform(name = "定位字段")
    private String locationFieldName;
}
