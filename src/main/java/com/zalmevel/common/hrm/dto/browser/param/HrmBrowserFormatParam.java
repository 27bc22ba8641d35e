/*
 * Serializable switches for formatting browser output: load only names, load avatars, and show
 * department or subcompany full paths in a chosen order.
 */
package com.zalmevel.common.hrm.dto.browser.param;

import com.zalmevel.common.hrm.costant.enums.FullPathOrderTypeEnum;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * Both order enums start null until set, the full-path flags start false, and avatar loading
 * starts true; chained setters return this.
 */
@Data
@Accessors(chain = true)
public class HrmBrowserFormatParam implements Serializable {

    /**
     * 是否只加载姓名
     */
    private boolean onlyName = false;

    /**
     * 是否加载头像数据
     */
    @Deprecated
    private boolean loadAvatar = true;

    /**
     * 部门是否需要显示全路径
     */
    private boolean deptFullPath = false;

    /**
     * 部门全路径顺序
     */
    private FullPathOrderTypeEnum deptOrderTypeEnum;

    /**
     * 分部是否需要显示全路径
     */
    private boolean subcompanyFullPath = false;

    /**
     * 分部全路径顺序
     */
    private FullPathOrderTypeEnum subcompanyOrderTypeEnum;



}
