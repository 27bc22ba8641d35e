package com.zalmevel.common.form.layout.convert;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.dto.layout.convert.FormLayoutConvertDto;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.param.layout.convert.FormLayoutConvertParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

/**
 * Deprecated methods here return a bare FormLayoutConvertDto. Their replacements wrap the result
 * in WeaResult and, per their comments, save to the temporary table.
 */
public interface FormLayoutConvertService {

    /**
     * 流程表单生成样式和代码
     * @param param  参数
     * @param employee
     * @return
     */
    @Deprecated
    FormLayoutConvertDto convertToFlow(FormLayoutConvertParam param, SimpleEmployee employee);

    /**
     * 表单excel文件转成代码
     * @param param
     * @param employee
     * @return
     */
    WeaResult<FormLayoutConvertDto> convertExcelToFlow(FormLayoutConvertParam param, SimpleEmployee employee);

    /**
     * Excel导入文件缓存处理接口
     * @param param
     * @param employee
     * @return
     */
    WeaResult<FormLayoutConvertDto> convertToFlowEdit(FormLayoutConvertParam param, SimpleEmployee employee);

    /**
     * Unlike convertToFlowEdit, this returns a FormLayoutVersion directly with no WeaResult
     * wrapper, so a failure has to come back as an exception or inside the version itself.
     */
    FormLayoutVersion convertToFlowEditBack(FormLayoutConvertParam param, SimpleEmployee employee);

    /**
     * 和convertExcelToFlow的区别: 不含前端对json数据的操作
     * @param param 参数
     * @param employee 用户
     * @return 返回
     */
    WeaResult<FormLayoutConvertDto> bathConvertExcelToFlow(FormLayoutConvertParam param, SimpleEmployee employee);

    /**
     * 表单设计器保存（代码+json）到数据库（无权限控制）
     * @param param
     * @param employee
     * @return
     */
    @Deprecated
    FormLayoutConvertDto updateFormStyle(FormLayoutConvertParam param, SimpleEmployee employee);

    /**
     * 表单设计器: 计算布局,保存JSON, （代码+json）到临时表（无权限控制）
     * @param param 入参
     * @param employee 用户
     * @return 表单计算布局的状态
     */
    WeaResult<FormLayoutConvertDto> updateFormStyleTemp(FormLayoutConvertParam param, SimpleEmployee employee);

    /**
     * 流程表单保存源码JSON
     * @param param
     * @param employee
     * @return
     */
    @Deprecated
    FormLayoutConvertDto saveSourceCode(FormLayoutConvertParam param, SimpleEmployee employee);

    /**
     * 流程表单保存源码JSON到临时表
     * @param param 参数
     * @param employee 用户
     * @return 返回
     */
    WeaResult<FormLayoutConvertDto> saveSourceCodeTemp(FormLayoutConvertParam param, SimpleEmployee employee);

}
