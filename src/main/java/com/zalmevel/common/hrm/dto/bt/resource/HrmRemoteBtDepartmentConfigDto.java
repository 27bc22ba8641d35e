/*
 * Serializable data holder for a remote department BT configuration: id, code, name, type, show
 * and default flags, and the BT operate value. Lombok generates chained setters, and
 * convertToConfigDto copies these seven fields into the local department config type.
 */
package com.zalmevel.common.hrm.dto.bt.resource;

import com.zalmevel.common.hrm.dto.bt.department.HrmBtDepartmentConfigDto;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * HRM远程部门BT配置dto
 */
@Data
@Accessors(chain = true)
public class HrmRemoteBtDepartmentConfigDto implements Serializable {

    private Long id;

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
     * BT是否默认（缺省是true，非默认是false）
     */
    private boolean btDefault;

    /**
     * BT的接口
     */
    private String btOperate;

    /**
     * 将远程BT配置对象转换为本地对象
     */
    public HrmBtDepartmentConfigDto convertToConfigDto() {
        // Builds a new local object and copies each field one-to-one through its chained setters;
        // this object's fields are only read.
        return new HrmBtDepartmentConfigDto()
                .setId(this.id).setBtCode(this.btCode).setBtName(this.btName)
                .setBtType(this.btType).setBtShow(this.btShow).setBtDefault(this.btDefault)
                .setBtOperate(this.btOperate);
    }

}
