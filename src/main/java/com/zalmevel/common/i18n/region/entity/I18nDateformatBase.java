package com.zalmevel.common.i18n.region.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import lombok.Data;

/**
 * 多语言日期格式 基础表：a date format that tenants and employees can choose.
 */
@Data
public class I18nDateformatBase implements Serializable {

    private String id;
    private Timestamp createTime;
    private Timestamp updateTime;
    /** the pattern, such as yyyy-MM-dd */
    private String dateformat;
    private String dateformatdesc;
    private String labelid;
}
