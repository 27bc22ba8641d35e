package com.zalmevel.common.authority.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 按名称导入时的匹配结果：名称、同名对象的id（逗号分隔）及其个数
 */
@Data
public class AuthorityImportResult implements Serializable {

    /**
     * 名称
     */
    private String name;

    /**
     * 同名对象的id，逗号分隔
     */
    private String ids;

    /**
     * 同名对象的个数
     */
    private Integer count;
}
