package com.zalmevel.common.form.formapi;

import com.zalmevel.common.form.dto.form.FormInitDto;
import com.zalmevel.common.form.dto.formmanage.FormXmlExportDto;
import com.zalmevel.common.form.dto.formmanage.FormXmlImportDto;
import com.zalmevel.common.form.formmanage.entity.FormCopyEntity;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.param.form.imports.FormImportPrepareXmlParam;
import com.zalmevel.common.form.param.form.imports.FormImportProcessXmlParam;
import com.zalmevel.common.form.param.form.imports.FormRestParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Map;

/**
 * Form-level operations. By their docs, prepareFormPostProcessor and createFormPostProcessor are
 * the preparation and execution stages of XML import. Both return a Map of String to Object.
 * xmlExport, xmlImport and copyFormByEntity all take a FormCopyEntity. Every method takes the
 * acting employee last.
 */
public interface FormExtendApiService {

    /**
     * 导入xml准备阶段
     * @param param
     * @param loginEmployee
     * @return
     */
    Map<String, Object> prepareFormPostProcessor(FormImportPrepareXmlParam param, SimpleEmployee loginEmployee);

    /**
     * 导入xml执行阶段
     * @param importParam
     * @param loginEmployee
     * @return
     */
    Map<String, Object> createFormPostProcessor(FormImportProcessXmlParam importParam, SimpleEmployee loginEmployee);

    /**
     * 导入xml执行阶段
     * @param form
     * @param mergeMessage
     * @param loginEmployee
     * @return
     */
    @Deprecated
    Map<String, Object> createFormPostProcessor(Form form, Map<String, Object> mergeMessage, SimpleEmployee loginEmployee);

    /**
     * 根据初始化表单信息创建表单
     * @param initDto
     * @param loginEmployee
     * @return
     */
    FormLayoutVersion createFormByInitDto(FormInitDto initDto, SimpleEmployee loginEmployee);

    /**
     * 表单导出易构元数据xml
     *
     * @param xmlParam
     * @param loginEmployee
     * @return
     */
    FormXmlExportDto xmlExport(FormCopyEntity xmlParam, SimpleEmployee loginEmployee);

    /**
     * 表单导入易构元数据xml
     *
     * @param xmlParam
     * @param loginEmployee
     * @return
     */
    FormXmlImportDto xmlImport(FormCopyEntity xmlParam, SimpleEmployee loginEmployee);

    /**
     * 升级后数据修复
     *
     * @param restParam
     * @param loginEmployee
     * @return
     */
    Form resetForm(FormRestParam restParam, SimpleEmployee loginEmployee);

    /**
     * 复制表单支持指定模块
     */
    Form copyFormByEntity(FormCopyEntity formCopyEntity, SimpleEmployee simpleEmployee);

}
