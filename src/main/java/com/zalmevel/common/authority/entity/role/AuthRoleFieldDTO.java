package com.zalmevel.common.authority.entity.role;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 角色（及角色成员）同步字段信息
 */
@Data
@Accessors(chain = true)
public class AuthRoleFieldDTO implements Serializable {

    /**
     * 字段id（属性名）
     */
    private String id;

    /**
     * 字段名称
     */
    private String title;

    /**
     * 顺序
     */
    private Integer index;

    /**
     * 多语言标签id
     */
    private Long labelId;

    /**
     * 字段类型（java类名）
     */
    private String fieldType;
}
