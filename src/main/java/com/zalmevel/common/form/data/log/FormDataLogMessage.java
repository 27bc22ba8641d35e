/*
 * Serializable message describing one form-data operation for the log. It holds operation and data
 * types, the form id, the FormDataLogInfo payload, source and client markers, the module, insert
 * flags and a timestamp. Lombok generates the accessors, and the two primitive insert flags also
 * get explicit get-prefixed readers.
 */
package com.zalmevel.common.form.data.log;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 表单操作日志消息
 */
@Getter @Setter
public class FormDataLogMessage implements Serializable {


    private static final long serialVersionUID = -292529259812538430L;
    //操作类型
    private OperationType operationType;
    //处理数据类型
    private OperationType dataType;
    //表单id
    @JsonSerialize(using= ToStringSerializer.class)
    private Long formId;
    //表单数据日志信息
    private FormDataLogInfo formDataLogInfo;

    /**
     * This field is package-private rather than private, but the class-level Lombok annotations
     * still generate its getter and setter.
     */
    Map<Long,String> employeeMap;

    //标识
    private String refId;

    //来源
    private String sources;
    //来源id
    @JsonSerialize(using= ToStringSerializer.class)
    private Long sourceId;

    // 操作发起终端
    private String client;

    /**
     * Unlike formId and sourceId it has no ToStringSerializer, so Jackson writes it as a JSON
     * number.
     */
    private Long externalId;
    // 操作模块
    private ModuleSource module;

    @Deprecated
    private SimpleEmployee employee;

    @Deprecated
    private List<FormData> formDataList;

    @Deprecated
    private Map<Long, FormField> fieldMap;

    @Deprecated
    private List<FormDataDetail> oldDataDetailList;

    /**
     * 是否需要解密，true-需要解密，false-不需要解密
     */
    private Boolean needDecrypt;

    /**
     * 是否需要插入FormDataLog
     */
    private boolean insertDataLog;

    /**
     * 是否需要插入FormDataLogFlag
     */
    private boolean insertDataLogFlag;

    private Date date;

    /**
     * 是否记录差异字段变更日志
     */
    private Boolean compareLogFlag;

    /**
     * Lombok names a primitive boolean getter with the is prefix. This adds the get-prefixed form
     * for the same value.
     */
    public boolean getInsertDataLog() {
        return insertDataLog;
    }

    public boolean getInsertDataLogFlag() {
        return insertDataLogFlag;
    }
}
