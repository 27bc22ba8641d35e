package com.zalmevel.common.form.formmanage.xmlimport;

import com.zalmevel.common.form.dto.formmanage.FormXmlImportDto;
import com.zalmevel.common.form.dto.formmanage.XmlDto;
import com.zalmevel.common.form.formmanage.entity.FormCopyEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

/**
 * <p>
 * xml导入（表单设计）
 * </p>
 */
public interface FormXmlImportService {

    /**
     * <p>
     * 导入表单
     * </p>
     *
     * @param xmlDto  Xml Dto
     * @param operator 操作人
     * @deprecated 请改用 {@link #formXmlImport(XmlDto, SimpleEmployee)}
     */
    @Deprecated
    void xmlImport(XmlDto xmlDto, SimpleEmployee operator);

    /**
     * <p>
     * 导入表单
     * </p>
     *
     * @param xmlDto  Xml Dto
     * @param operator 操作人
     * @return 表单id
     */
    FormXmlImportDto formXmlImport(XmlDto xmlDto, SimpleEmployee operator);

    /**
     * <p>
     * xml导入
     * </p>
     *
     * @param formCopyParamDto 表单复制参数
     * @param currentUser 操作用户
     * @return 表单id，表名，服务名
     */
    FormXmlImportDto xmlImport(FormCopyEntity formCopyParamDto, SimpleEmployee currentUser);

}
