package com.zalmevel.common.hrm.dto.matrix.result;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.hrm.dto.matrix.HrmMatrixReferDataDto;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 远程矩阵底部详情表格
 */
@Accessors(chain = true)
@Data
public class HrmMatrixReferRemoteTableResult implements Serializable {

    /**
     * 数据展示表格
     */
    private WeaTable<Object> weaTable;

    /**
     * 表格数据对象
     */
    private Page<HrmMatrixReferDataDto> dataPage;
}
