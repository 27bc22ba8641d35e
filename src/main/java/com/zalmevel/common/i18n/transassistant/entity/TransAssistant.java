/*
 * Serializable record of one tenant's translation-assistant settings, with Lombok generating
 * accessors, equals/hashCode and both constructors. The five int flags default to 0 only when the
 * no-arg constructor is used.
 */
package com.zalmevel.common.i18n.transassistant.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 数据库实体类
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
public class TransAssistant implements Serializable {

    private static final long serialVersionUID = -6829504660217827520L;
    
    /**
     * Written to JSON as a string rather than a number, through ToStringSerializer.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long id;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private long creator;
    private int deleteType;
    private String tenantKey;
    private int transAssistGlobal = 0;
    private int transAssistWform = 0;  // 流程表单
    private int transAssistIm = 0;
    private int transAssistLocale = 0;
    private int transAssistEbpreview = 0;
}
