/*
 * Serializable bundle of form data for logging: current records as DTOs, old detail rows grouped
 * under Long keys, per-key difference logs, and two deprecated entity-typed equivalents. Lombok
 * generates every getter and setter.
 */
package com.zalmevel.common.form.data.log;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.compare.FormDataCompareLog;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 表单数据日志信息
 **/
@Getter
@Setter
public class FormDataLogInfo implements Serializable {


    private static final long serialVersionUID = 4748395507135539007L;
    /**
     * 表单数据列表
     */
    private List<FormDataDto> formDataDtoList;

    /**
     * 查询结果与旧数据一致数据明细
     */
    private Map<Long, List<FormDataDetailDto>> oldDataDetailDtoMap;

    /**
     * Entity-typed counterparts of formDataDtoList and oldDataDetailDtoMap. They remain readable
     * and writable but are marked deprecated.
     */
    @Deprecated
    private List<FormData> formDataList;

    @Deprecated
    private Map<Long, List<FormDataDetail>> oldDataDetailMap;

    /** 表单数据差异日志 */
    private Map<Long, List<FormDataCompareLog>> formDataCompareLogListMap;
}
