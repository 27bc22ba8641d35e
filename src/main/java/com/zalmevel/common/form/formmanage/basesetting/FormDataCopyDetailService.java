package com.zalmevel.common.form.formmanage.basesetting;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.form.metadata.setting.FormDataCopyDetail;

/**
 * 数据复制配置字段详情表 服务类
 */
public interface FormDataCopyDetailService extends IService<FormDataCopyDetail> {

}
