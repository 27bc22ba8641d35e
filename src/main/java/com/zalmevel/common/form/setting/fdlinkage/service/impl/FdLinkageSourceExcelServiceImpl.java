/*
 * Excel-source service for linkage sources whose behaviour comes entirely from MyBatis-Plus's
 * ServiceImpl over FdLinkageSourceExcelMapper, giving generic list, save, update and remove
 * operations with nothing added.
 */
package com.zalmevel.common.form.setting.fdlinkage.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.form.setting.fdlinkage.mapper.FdLinkageSourceExcelMapper;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceExcel;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageSourceExcelService;

import org.springframework.stereotype.Service;

@Service
public class FdLinkageSourceExcelServiceImpl
        extends ServiceImpl<FdLinkageSourceExcelMapper, FdLinkageSourceExcel>
        implements FdLinkageSourceExcelService {
}
