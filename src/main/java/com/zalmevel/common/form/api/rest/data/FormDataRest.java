package com.zalmevel.common.form.api.rest.data;

import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataDtoParam;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.param.FormDataSimpleParam;
import com.zalmevel.common.form.param.FormObjectParam;
import com.zalmevel.common.form.param.table.FormDataDetailParam;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * 表单数据接口
 */
public interface FormDataRest {
    /**
     * Rest 名
     */
    String REST_NAME = "FormDataRest";

    /**
     * 创建/修改表单数据(默认填充计算字段)
     *
     * @param dataDto 表单数据 dto
     * @param operationUser 操作人
     * @return {@link FormDataDto} 创建好的表单dto
     */
    FormDataDto createFormData(FormDataDto dataDto, FormUser operationUser);

    /**
     * 修改数据(默认填充计算字段)
     *
     * @param dataDto 表单数据 dto
     * @param operationUser 操作人
     * @return {@link FormDataDto} 创建好的表单dto
     */
    FormDataDto saveFormData(FormDataDto dataDto, FormUser operationUser);

    /**
     * 保存从表数据(会自动创建从表)
     *
     * @param subformDataDto 表单数据 dto
     * @param main
     * @param operationUser 操作人
     * @return {@link FormDataDto} 修改了从表的主表完整数据
     */
    FormDataDto saveSubFormData(FormDataDto subformDataDto, Long main, FormUser operationUser);

    /**
     * 通过字段数据dto直接更新字段数据
     * 会过滤掉非当前主表(从表出来 或者其他 ）的字段
     *
     * @param formDataDto 字段数据dto, 会过滤掉非当前主表的字段 ,更新后会更新成功的字段id封装进入dto
     * @param operationUser 操作人
     * @return {@link FormDataDto} 加入更新失败的字段后的dto
     */
    FormDataDto saveFieldData(FormDataDto formDataDto, FormUser operationUser);

    /**
     * 创建修改数据格式
     *
     * @param dataDtoList
     * @param operationUser
     * @return
     */
    List<FormDataDto> saveFormDatas(List<FormDataDto> dataDtoList, FormUser operationUser);

    // ----------------------------------------------------------------
    // SimpleEmployee
    // ----------------------------------------------------------------

    /**
     * 创建/修改表单数据(默认填充计算字段)
     *
     * @param dataDto 表单数据 dto
     * @param operationUser 操作人
     * @return {@link FormDataDto} 创建好的表单dto
     */
    FormDataDto createFormData(FormDataDto dataDto, SimpleEmployee operationUser);

    /**
     * 保存 主表数据(默认填充计算字段)
     *
     * @param dataDto 表单数据 dto
     * @param operationUser 操作人
     * @return {@link FormDataDto} 创建好的表单dto
     */
    FormDataDto saveFormData(FormDataDto dataDto, SimpleEmployee operationUser);

    /**
     * 保存从表数据(会自动创建从表)
     * 此接口仅用于从表直接新增数据, 更新从表对应组件的数据请使用 {@link FormDataRest#saveFormData} 或者
     * {@link FormDataRest#saveFieldData}
     *
     * @param subformDataDto 表单数据 dto
     * @param main
     * @param operationUser 操作人
     * @return {@link FormDataDto} 修改了从表的主表完整数据
     */
    FormDataDto saveSubFormData(FormDataDto subformDataDto, Long main, SimpleEmployee operationUser);

    /**
     * 通过字段数据dto直接更新字段数据
     * 会过滤掉非当前主表(从表出来 或者其他 ）的字段
     *
     * @param formDataDto 字段数据dto, 会过滤掉非当前主表的字段 ,更新后会更新成功的字段id封装进入dto
     * @param operationUser 操作人
     * @return {@link FormDataDto} 加入更新失败的字段后的dto
     */
    FormDataDto saveFieldData(FormDataDto formDataDto, SimpleEmployee operationUser);

    /**
     * 通过字段数据dto直接更新字段数据
     * 会过滤掉非当前主表(从表出来 或者其他 ）的字段, 不会将字段id封装进入参
     *
     * @param formDataDto 字段数据dto, 会过滤掉非当前主表的字段 更新后不会将字段id封装入入参
     * @param operationUser 操作人
     * @return {@link FormDataDto} 加入更新失败的字段后的dto
     */
    FormDataDto saveFieldDataHasNoCoverMap(FormDataDto formDataDto, SimpleEmployee operationUser);

    /**
     * 查询表单数据和对应的表单布局
     *
     * @param dataId 数据Id
     * @param operationUser 操作人
     * @return {@link FormData} 表单数据
     * @deprecated 请使用{@link #getFormdataAndLayoutById(Long, Long, SimpleEmployee)}
     */
    @Deprecated
    FormData getFormdataAndLayoutById(Long dataId, SimpleEmployee operationUser);

    /**
     * 查询表单数据和对应的表单布局
     *
     * @param dataId 数据Id
     * @param formId 表单Id
     * @param operationUser 操作人
     * @return {@link FormData} 表单数据
     */
    FormData getFormdataAndLayoutById(Long dataId, Long formId, SimpleEmployee operationUser);

    /**
     * 根据 主表Id查出完整的数据 （包含对应主表布局、从表数据表先、组件以及字段的详细数据 , 数据控件查出对应数据等）
     * 这个接口仅可以用来查询当前主表的完整数据, 不支持查其他主表
     *
     * @param mainFormId 主表Id
     * @param operationUser 操作人
     * @return {@link FormData}
     * @deprecated 请使用{@link #getFullFormData(Long, Long, SimpleEmployee)}
     */
    @Deprecated
    FormData getFullFormData(Long mainFormId, SimpleEmployee operationUser);

    /**
     * 根据 主表Id和数据Id查出完整的数据 （包含对应主表布局、从表数据表先、组件以及字段的详细数据 , 数据控件查出对应数据等）
     * 这个接口仅可以用来查询当前主表的完整数据, 不支持查其他主表
     *
     * @param mainFormId 主表Id
     * @param dataId 数据Id
     * @param operationUser 操作人
     * @return {@link FormData}
     */
    FormData getFullFormData(Long mainFormId, Long dataId, SimpleEmployee operationUser);

    /**
     * 根据 主表Id和数据Id查出完整的数据 （包含对应主表布局、从表数据表先、组件以及字段的详细数据 , 数据控件查出对应数据等）
     * 这个接口仅可以用来查询当前主表的完整数据, 不支持查其他主表
     *
     * @param formDataSimpleParam 查询参数实体
     * @param operationUser 操作人
     * @return {@link FormData}
     */
    FormData getFullFormData(FormDataSimpleParam formDataSimpleParam, SimpleEmployee operationUser);

    /**
     * 创建表单信息, 该接口是用来一次性将布局, 布局字段, 如果是从表组件(布局字段)下面的字段也去查出
     * 当用户打开数据表新建的页面是全新的页面的时候, 需要调用该接口来查询布局
     *
     * @param formId 主表Id或者模板Id
     * @param operationUser 操作人
     * @return {@link FormData} 主表数据 , 所有从表数据
     */
    FormData createFormData(Long formId, SimpleEmployee operationUser);

    /**
     * 根据布局和布局字段创建完整的表单数据, 根据isCreate参数来区分是否需要额外查询布局字段
     * isCreate 作用是, 当有的接口是用来保存从表字段的, 用户选择新增从表行的时候需要显示出原始数据(包括数据id还有parentId)
     * 但是上一步是removeSubForm方法会将从表下面的 字段全部删掉, 这里就需要再查一次供用户编辑, 以达到显示出数据的效果
     * isCreate=true的时候, 代表这是用来填充用户新增页面的, 不需要增加已存在行的数据 ; isCreate=false的时候代表需要填充一个已存在通过id
     * 的数据, 因此数据也需要去查出.
     *
     * @param formLayoutVersion
     * @param isCreate 是否是新建
     * @param operationUser
     * @return {@link FormData}
     */
    FormData createFormData(FormLayoutVersion formLayoutVersion, boolean isCreate, SimpleEmployee operationUser);

    /**
     * 为formdata填充想要的字段数据 (仅用来填充, 不会向数据库更新)
     *
     * @param formData 数据
     * @param layoutIds 父级layoutId (如果不是从表,这个不传, 会自动补齐主表的layoutIds)
     * @param fieldKey
     * @param dataId
     * @param isCreate 是否是新建
     * @param operationUser
     * @return {@link FormData}
     */
    FormData saveFieldData(FormData formData, List<Long> layoutIds, String fieldKey, Long dataId, boolean isCreate,
            SimpleEmployee operationUser);

    /**
     * 根据字段id查询字段的象详细数据
     *
     * @param formData formData
     * @param fieldId fieldId
     * @param parentId parentId
     * @return 示例字段值说明：{"id":1,"value":"这是文本内容"} {"id":2,
     *     "value":[{"id":"add40f60-3bf6-48cf-bb3d-df4b6ce1f9b2","name":"11111111.docx","url":"11111111"
     *     ,"isSelect":true,"status":3}]}
     */
    List<FormDataDetail> getFormDataDetailByFieldId(FormData formData, Long fieldId, Long parentId);

    /**
     * 根据字段id查询字段的象详细数据
     *
     * @param formDataDetailList 字段值详情
     * @param fieldId fieldId
     * @param parentId parentId
     * @return 示例字段值说明：{"id":1,"value":"这是文本内容"} {"id":2,
     *     "value":[{"id":"add40f60-3bf6-48cf-bb3d-df4b6ce1f9b2","name":"11111111.docx","url":"11111111"
     *     ,"isSelect":true,"status":3}]}
     */
    List<FormDataDetail> getFormDataDetailByFieldId(List<FormDataDetail> formDataDetailList, Long fieldId,
            Long parentId);

    /**
     * 根据主表id查询从表索引的最大值
     *
     * @param dataId 数据id
     * @param operationUser
     * @return 数据:
     *     [{"filedKey":"field_1614246000000","indexName":"detail1","maxindex":"4"},{"filedKey":"field_1614250769606","indexName":"detail2"
     *     ,"maxindex":"2"}]
     * @deprecated 请使用{@link #getMaxSubFormIndex(Long, Long, SimpleEmployee)}
     */
    @Deprecated
    List<Map<String, String>> getMaxSubFormIndex(Long dataId, SimpleEmployee operationUser);

    /**
     * 根据formId和dataId查询从表索引的最大值
     *
     * @param formId formId
     * @param dataId dataId 为0时 表示查模板
     * @param operationUser
     * @return 数据: [{"filedKey":"field_1614246000000","indexName":"detail1","maxindex":"4"},{"filedKey":"field_1614250769606","indexName":"detail2"
     *     ,"maxindex":"2"}]
     */
    List<Map<String, String>> getMaxSubFormIndex(Long formId, Long dataId, SimpleEmployee operationUser);

    /**
     * 批量创建表单数据
     *
     * @param dataList 对应表单数据
     * @return {@link List<FormDataDto>}
     */
    List<FormDataDto> saveFormDatas(List<FormDataDto> dataList, SimpleEmployee operationUser);

    /**
     * 按数据 ID列表批量创建表单数据
     * 按入参的 字段id、值列表 赋值到对应数据的对应字段
     * 可以入参多个表单数据
     *
     * @param param 入参数据
     * @return {@link List<FormDataDto>}
     */
    List<FormDataDto> saveFormDatas(FormDataDtoParam param, SimpleEmployee operationUser);

    /**
     * 根据对关联数据的修改内容保存表单数据
     *
     * @param param
     * @return
     */
    List<FormDataDto> saveFieldDatas(FormDataDtoParam param, SimpleEmployee operationUser);

    /**
     * 通过行id来修改数据
     *
     * @param formDataDto
     * @param operationUser
     * @return
     */
    FormDataDto saveFormDataByRowIds(FormDataDto formDataDto, SimpleEmployee operationUser);

    /**
     * 根据关联字段修改其他表数据(方式内部触发)
     *
     * @param param
     * @param operationUser
     * @return
     */
    FormDataDto saveFormDataByContent(FormDataDto param, SimpleEmployee operationUser);

    /**
     * 通过条件去维护formdata数据
     *
     * @param param         dto参数
     * @param operationUser 人员
     * @return {@link List<FormDataDto>}
     */
    List<FormDataDto> saveFormDatasByCondition(FormDataDtoParam param, SimpleEmployee operationUser);

    /**
     * 获取数据对象Id
     *
     * @param dataId 数据Id
     * @param user 操作人
     * @return {@link Long} 获取到的数据Id
     * @see FormDataRest#getObjectIdByFormData
     */
    default Long getObjectIdByFormData(Long dataId, SimpleEmployee user) {
        // Without an override this default returns null for every dataId and user, and it never
        // looks anything up. Callers must treat a null result as "no object id available". Null
        // does not tell a missing data row apart from an implementation that does not support the
        // lookup. Dereferencing or unboxing the result without a null check throws a
        // NullPointerException. Because this is a default method, an implementation compiles
        // without providing it, so callers cannot tell from the type alone whether a real lookup
        // exists.
        return null;
    }

    /**
     * 获取数据对象Id 通过数据参数对象
     *
     * @param formObjectPara 表单对象参数
     * @param user 操作人
     * @return {@link Long} 获取到的数据Id
     * @see FormDataRest#getObjectIdByFormObjectParam
     */
    default Long getObjectIdByFormObjectParam(FormObjectParam formObjectPara, SimpleEmployee user) {
        // Same contract as getObjectIdByFormData: unless an implementation overrides it, this
        // returns null and ignores both formObjectPara and user. A null or empty parameter object
        // gives the same null as a valid one, so a null result says nothing about whether the
        // parameter matched any data. Check for null before unboxing to a primitive long, or the
        // call site throws a NullPointerException.
        return null;
    }

    /**
     * 根据参数获取表单数据详细情况
     *
     * @param formDataDetailParam fd_formdata_table 查询条件参数
     * @param user 操作人
     * @return {@link List<FormDataDetail>} 返回fd_formdata_table 查询处理数据
     */
    List<FormDataDetail> getFormDataDetailsByFormDataDetailParam(FormDataDetailParam formDataDetailParam,
            SimpleEmployee user);

    /**
     * 根据数据ids获取表单数据
     *
     * @param formId 表单Id
     * @param dataIds 数据Ids
     * @param user 操作人
     * @return {@link List<FormDataDto>} 返回查询处理数据
     */
    List<FormDataDto> getFormDataByIds(Long formId, List<Long> dataIds, SimpleEmployee user);

    /**
     * 通过搜索实体获取表单数据
     *
     * @param formDataSearchEntity 搜索实体参数
     * @param user 操作人
     * @return {@link List<FormDataDto>} 返回查询处理数据
     */
    List<FormDataDto> listBySearchEntity(FormDataSearchEntity formDataSearchEntity, SimpleEmployee user);
}
