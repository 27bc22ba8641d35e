/*
 * Serializable data holder for one BT configuration entry: codes, name, type, show and default
 * flags, icon, colour and employee-card sort settings. Lombok generates the accessors, and its
 * chain option makes each setter return this so calls can be strung together.
 */
package com.zalmevel.common.hrm.dto.bt.resource;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * HRM员工BT配置dto
 */
@Data
@Accessors(chain = true)
public class HrmBtResourceConfigDto implements Serializable {

    private Long id;

    /**
     * 前端已使用的BT代码，注意不要重了，且参照其他功能BT，前缀用模块的名字+下划线
     */
    private String pcCode;

    /**
     * BTCode使用模块的名字+下划线+功能名字
     */
    private String btCode;

    /**
     * BT中文名称
     */
    private String btName;

    /**
     * BT类型(custom,module)
     */
    private String btType;

    /**
     * 是否显示（显示是false，隐藏是true）
     */
    private boolean btShow;
    /**
     * BT图标
     */
    private String btIcon;
    /**
     * BT图标颜色
     */
    private String btIconColor;
    /**
     * BT是否默认（缺省是true，非默认是false）
     */
    private boolean btDefault;
    /**
     * 颜色
     */
    private String color = "";

    /**
     * bt缺省显示时的排序位置 用于员工名片上的BT排序
     */
    private Integer btDefaultEmpSort;

    /**
     * 是否缺省显示自定义BT，用于展示员工名片上的BT
     */
    private Boolean btDefaultOther;

    /**
     * Child entries of the same type, so entries can nest as a tree; this stays null until set,
     * unlike color, which starts as an empty string.
     */
    private List<HrmBtResourceConfigDto> children;

}
