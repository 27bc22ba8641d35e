package com.zalmevel.common.form.setting.attachment.service;

import com.zalmevel.common.form.setting.attachment.param.FormAttachmentParam;
import com.zalmevel.common.form.setting.attachment.po.FormAttachmentConfig;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * description: 附件配置
 *
 */
public interface FormAttachmentConfigCopyService {

    /**
     * 复制附件相关配置
     * @param formAttachmentParam
     * @param employee
     * @return
     */
    FormAttachmentConfig copyConfig(FormAttachmentParam formAttachmentParam,SimpleEmployee employee);

    /**
     * 复制附件相关配置
     * @param copyDatas
     * @param formAttachmentParam
     * @param employee
     */
    void copyConfig(List<FormAttachmentConfig> copyDatas,FormAttachmentParam formAttachmentParam, SimpleEmployee employee);
}
