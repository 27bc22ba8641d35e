package com.zalmevel.common.form.core;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.core.dto.FormViewDto;
import com.zalmevel.common.form.core.dto.UniqueDataDto;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataMultiLangSet;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.data.FormDataMultiLangSetDto;
import com.zalmevel.common.form.param.ExecuteParam;
import com.zalmevel.common.form.param.FormCompParam;
import com.zalmevel.common.form.param.FormDataPageSearchParam;
import com.zalmevel.common.form.param.FormDataParam;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.param.ValidateDataParam;
import com.zalmevel.common.form.setting.validate.po.ValidationResult;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * Main entry points for showing, saving and checking a form. getFormLayout and getSubLayout return
 * layout without data. getFormDataAndLayout returns both. getOtherLayoutAndData covers the
 * remaining parts such as tab details and logs. All four share FormViewDto as their result type.
 * Saving, linkage execution, validation, paged detail search and multi-language calls each take
 * their own parameter type. Every method acts for the given operator and reports through
 * WeaResult. checkUnique expects its FormCompParam to have the uniqueKey built beforehand.
 */
public interface FormCoreService {

    /**
     * 获取表单布局信息
     * tip:不包含数据
     *
     * @param param
     * @param operator
     * @return
     */
    WeaResult<FormViewDto> getFormLayout(FormParam param, SimpleEmployee operator);

    /**
     * 获取子布局
     *
     * @param param
     * @param operator
     * @return
     */
    WeaResult<FormViewDto> getSubLayout(FormParam param, SimpleEmployee operator);

    /**
     * 获取表单信息
     *
     * @param param
     * @param operator
     * @return
     */
    WeaResult<FormViewDto> getFormDataAndLayout(FormParam param, SimpleEmployee operator);

    /**
     * 获取表单其他部分信息(tab明细、日志等)
     *
     * @param param
     * @param operator
     * @return
     */
    WeaResult<FormViewDto> getOtherLayoutAndData(FormParam param, SimpleEmployee operator);

    /**
     * 保存表单数据
     *
     * @param param
     * @param operator
     * @return
     */
    WeaResult<FormData> saveFormData(FormDataParam param, SimpleEmployee operator);

    /**
     * 保存字段的数据
     *
     * @param param
     * @param operator
     * @return
     */
    WeaResult<FormData> saveFieldData(FormDataParam param, SimpleEmployee operator);


    /**
     * 表单流程提交并执行联动
     * @param param
     * @param operator
     * @return
     */
    WeaResult<List<FormDataDetail>> execute(ExecuteParam param, SimpleEmployee operator);

    /**
     * 表单的唯一校验
     *
     * @param param 需要构建uniqueKey
     * @param operator
     * @return
     */
    WeaResult<UniqueDataDto> checkUnique(FormCompParam param, SimpleEmployee operator);

    /**
     * 判断是否新建
     *
     * @param param
     * @param operator
     * @return
     */
    WeaResult<Map<String,Object>> checkNewForm(FormParam param, SimpleEmployee operator);

    /**
     * 数据校验
     *
     * @param param
     * @param operator
     * @return
     */
    WeaResult<ValidationResult> validateData(ValidateDataParam param, SimpleEmployee operator);

    /**
     * 根据查询条件、分页信息查询明细数据
     *
     * @param param
     * @param operator
     * @return
     */
    WeaResult<Page> getSubFormDataByPage(FormDataPageSearchParam param, SimpleEmployee operator);

    /**
     * 查询表单多语言
     * @param param
     * @param operator
     * @return
     */
    WeaResult<FormDataMultiLangSetDto> getFormDataMultiLangSet(FormDataMultiLangSet param, SimpleEmployee operator);

    /**
     * 保存表单多语言
     * @param param
     * @param operator
     * @return
     */
    WeaResult<FormDataMultiLangSetDto> saveFormDataMultiLangSet(FormDataMultiLangSetDto param, SimpleEmployee operator);

}
