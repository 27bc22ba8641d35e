package com.zalmevel.common.form.formmanage.basesetting.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.form.formmanage.basesetting.FormDataCopyDetailService;
import com.zalmevel.common.form.metadata.setting.FormDataCopyDetail;
import com.zalmevel.common.form.metadata.setting.FormDataCopyDetailDao;
import com.zalmevel.framework.spring.annotation.AopClass;

import org.springframework.stereotype.Service;

/**
 * 数据复制配置字段详情表 服务实现类
 */
@Service
@AopClass
public class FormDataCopyDetailServiceImpl extends ServiceImpl<FormDataCopyDetailDao, FormDataCopyDetail> implements FormDataCopyDetailService {

}
