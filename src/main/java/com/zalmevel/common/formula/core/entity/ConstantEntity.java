package com.zalmevel.common.formula.core.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.zalmevel.esb.base.entity.core.BaseEntity;

/**
 * 公式常量 (esb_formula_constant): a named value of one tenant, with its ParamType code.
 */
@TableName("esb_formula_constant")
public class ConstantEntity extends BaseEntity {

    private String name;

    private String content;

    /** The ParamType code of the content. */
    private String contentType;

    /** 0 in use, 1 sealed (封存). */
    private Integer status;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getContentType() { return contentType; }
    public void setContentType(String contentType) { this.contentType = contentType; }
    public Integer getStatus() { return status; }
    public void setStatus(Integer status) { this.status = status; }
}
