/*
 * Describes a name search as a chainable Lombok bean: the fields to match, the keywords and the
 * options that shape the match.
 */
package com.zalmevel.common.hrm.entity.sql;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Data
@Accessors(chain = true)
public class HrmI18nCondition implements Serializable {
    /**
     * 用于国际化查询的名称字段
     */
    private String nameField;
    /**
     * Adds name fields beyond nameField; like every reference field here, it stays null until set.
     */
    private List<String> otherNameFields;
    private String idField;
    private String keywords;
    private String i18nFieldName;
    private String opt;
    // 只做右边匹配
    private boolean onlyRightLike;
}
