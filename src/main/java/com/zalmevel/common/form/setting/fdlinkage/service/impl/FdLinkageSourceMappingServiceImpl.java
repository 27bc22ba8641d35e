/*
 * Mapping service for linkage sources whose behaviour comes entirely from MyBatis-Plus's
 * ServiceImpl over FdLinkageSourceMappingMapper, giving generic list, save, update and remove
 * operations with nothing added.
 */
package com.zalmevel.common.form.setting.fdlinkage.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.form.setting.fdlinkage.mapper.FdLinkageSourceMappingMapper;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceMapping;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageSourceMappingService;

import org.springframework.stereotype.Service;

@Service
public class FdLinkageSourceMappingServiceImpl
        extends ServiceImpl<FdLinkageSourceMappingMapper, FdLinkageSourceMapping>
        implements FdLinkageSourceMappingService {

}
