/*
 * Returns a table request's answer in two parts: a WeaTable with Object-typed content and a
 * MyBatis-Plus Page of refer data DTOs.
 */
package com.zalmevel.common.hrm.dto.personmatrix.result;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.hrm.dto.personmatrix.HrmPersonMatrixReferDataDto;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 子目标人员-表格返回值
 */
@Data
@Accessors(chain = true)
public class HrmPersonMatrixReferRemoteTableResult implements Serializable {
    private WeaTable<Object> weaTable;
    /**
     * The MyBatis-Plus Page holds the records together with paging state such as current page,
     * size and total.
     */
    private Page<HrmPersonMatrixReferDataDto> dataPage;
}
