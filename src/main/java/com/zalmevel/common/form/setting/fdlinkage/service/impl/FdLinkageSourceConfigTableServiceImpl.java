/*
 * Table-row service for linkage source configs that inherits MyBatis-Plus's generic CRUD over its
 * mapper and adds nothing; FdLinkageSourceConfigServiceImpl uses it to list, save, update and
 * soft-delete tables by config id.
 */
package com.zalmevel.common.form.setting.fdlinkage.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.form.setting.fdlinkage.mapper.FdLinkageSourceConfigTableMapper;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceConfigTable;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageSourceConfigTableService;

import org.springframework.stereotype.Service;

@Service
public class FdLinkageSourceConfigTableServiceImpl
        extends ServiceImpl<FdLinkageSourceConfigTableMapper, FdLinkageSourceConfigTable>
        implements FdLinkageSourceConfigTableService {

}
