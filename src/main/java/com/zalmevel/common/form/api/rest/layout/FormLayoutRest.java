package com.zalmevel.common.form.api.rest.layout;

import com.zalmevel.common.form.dto.form.FormInitDto;
import com.zalmevel.common.form.dto.layout.FormLayoutVersionDto;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.param.FormBuilderParam;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleSaveParam;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.logicflow.remote.base.entity.RemoteLogicLayoutEntity;
import com.zalmevel.logicflow.remote.base.vo.RemoteLogicLayout;
import com.zalmevel.logicflow.remote.ref.bean.RemoteLogicRefComponent;
import com.zalmevel.logicflow.remote.ref.bean.RemoteLogicRefObj;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/**
 * 表单布局接口
 *
 */
public interface FormLayoutRest {

    /**
     * Rest 名
     */
    String REST_NAME = "FormLayoutRest";

    /**
     * 初始化或更新表单视图布局（支持新增和删除这种表格组件） - 针对初始化进来的数据可以除去lastAddColumnNum 作为比较条件 注意 这个接口应该是一个批量的接口，因为保存表格需要保存所有的组件
     *
     * @param formViewAttrInitDto formViewAttrInitDto参数
     * @param user 操作人
     * @return
     * @deprecated
     */
    @Deprecated
    FormLayoutVersion updateCompsByInitDto(FormInitDto formViewAttrInitDto, SimpleEmployee user);

    /**
     * 更新表单视图组件属性
     *
     * @param formViewAttrInitDto 初始化表单实体
     * @param user 操作人
     * @return {@link FormLayoutVersionDto}
     */
    FormLayoutVersionDto updateSimpleCompsByInitDto(FormInitDto formViewAttrInitDto, SimpleEmployee user);

    /**
     * 通过搜索实体查询表单视图布局
     *
     * @param formLayoutMultipleSearchEntity 搜索实体参数
     * @param user 操作人
     * @return {@link List<FormLayoutMultiple>}
     * @deprecated
     */
    @Deprecated
    List<FormLayoutMultiple> listFormLayoutMultipleByEntity(
            FormLayoutMultipleSearchEntity formLayoutMultipleSearchEntity, SimpleEmployee user);

    /**
     * 通过搜索实体查询布局
     *
     * @param formLayoutMultipleSearchEntity 搜索实体参数
     * @param user 操作人
     * @return {@link List<FormLayoutMultipleDto>}
     */
    List<FormLayoutMultipleDto> listSimpleFormLayoutMultipleByEntity(
            FormLayoutMultipleSearchEntity formLayoutMultipleSearchEntity, SimpleEmployee user);

    /**
     * 查询参考布局
     *
     * @param formBuilderParam 构建参数
     * @param user 操作人
     * @return {@link FormLayoutMultiple}
     * @deprecated
     */
    @Deprecated
    FormLayoutMultiple getRefFormLayoutMultiple(FormBuilderParam formBuilderParam, SimpleEmployee user);

    /**
     * 查询参考布局
     *
     * @param formBuilderParam 构建参数
     * @param user 操作人
     * @return {@link FormLayoutMultipleDto}
     */
    FormLayoutMultipleDto getSimpleRefFormLayoutMultiple(FormBuilderParam formBuilderParam, SimpleEmployee user);

    /**
     * 通过编辑器保存初始化布局
     *
     * @param formViewAttrInitDto formViewAttrInitDto
     * @param user 操作人
     * @return 表单布局
     */
    FormLayoutVersion initLayoutByEditorSave(FormViewAttrParam formViewAttrInitDto, SimpleEmployee user);

    /**
     * 通过编辑器保存初始化布局
     *
     * @param formViewAttrInitDto formViewAttrInitDto
     * @param user 操作人
     * @return 表单布局
     */
    FormLayoutVersionDto initSimpleLayoutByEditorSave(FormViewAttrParam formViewAttrInitDto, SimpleEmployee user);

    /**
     * 根据引用id复制表单布局
     *
     * @param formViewAttrInitDto formViewAttrInitDto
     * @param user 操作人
     * @return
     */
    FormLayoutMultiple copyFormLayoutMultipleByRefId(FormLayoutMultipleSaveParam formViewAttrInitDto,
            SimpleEmployee user);

    /**
     * 根据引用id复制表单布局
     *
     * @param formLayoutMultipleSaveParam formViewAttrInitDto
     * @param user 操作人
     * @return 新的布局参数
     */
    FormLayoutMultipleDto copySimpleFormLayoutMultipleByRefId(
            FormLayoutMultipleSaveParam formLayoutMultipleSaveParam, SimpleEmployee user);

    /**
     * 获取表单布局
     *
     * @param layoutId 布局ID
     * @param user 操作人
     * @return 表单布局
     */
    FormLayoutVersion getLayoutById(Long layoutId, SimpleEmployee user);

    /**
     * 构造 fieldId 和 fieldDetail 关系的map map可能为空。
     *
     * @param formLayout formLayout 不可为空
     * @param havaSub
     * @param user 用户
     * @return {@link Map}
     */
    Map<String, String> buildFormFieldDetailMap(FormLayoutVersion formLayout, Boolean havaSub, SimpleEmployee user);

    /**
     * 构造old_fd_pageLayout表的fieldId与layoutId关系的map map可能为空。
     *
     * @param formLayout
     * @param havaSub
     * @param user
     * @return
     */
    Map<String, String> buildOldFormFieldDetailLinkedMap(FormLayoutVersion formLayout, Boolean havaSub,
            SimpleEmployee user);

    /**
     * 构造old_fd_pageLayout表所有数据fieldId与layoutId关系的map
     *
     * @param formLayoutId
     * @param showHead
     * @param user
     * @return
     */
    Map<String, String> buildPageLayoutConfigMap(Long formLayoutId, boolean showHead, SimpleEmployee user);

    /**
     * 根据布局ID获取从表内的所有字段ID，不能为空
     *
     * @param layoutId - 布局ID
     * @param subFormId - 从表ID
     * @param user - 操作人
     * @return - <字段ID，布局ID>
     */
    Map<Long, Long> layoutSubFieldId(Long layoutId, Long subFormId, SimpleEmployee user);

    /**
     *
     *  保存表达式数据
     * @param layout
     * @param entity
     * @param formId
     * @param user
     * @return: void

     */
    void save(RemoteLogicLayout layout, RemoteLogicLayoutEntity entity, Long formId, String user);

    /**
     *
     *  根据表达式摘要获取表达式
     * @param ecodeDigest
     * @param formId
     * @param version
     * @return: java.util.List<com.zalmevel.logicflow.remote.ref.bean.RemoteLogicRefComponent>
     */
    List<RemoteLogicRefComponent> getComps(String ecodeDigest, Long formId, String version);

    /** 根据引用对象获取表达式
     *
     * @param remoteLayout
     * @param formId
     * @param version
     * @return: java.util.List<com.zalmevel.logicflow.remote.ref.bean.RemoteLogicRefComponent>
     */
    List<RemoteLogicRefComponent> getComps(RemoteLogicRefObj remoteLayout, Long formId, String version);

    /**
     *
     *  保存表达式，并创建表达式摘要
     * @param ecode
     * @param formId
     * @param version
     * @param effectiveTime
     * @param remark
     * @return: void
     */
    void saveLogicEcode(String ecode,  Long formId, int version, Timestamp effectiveTime, String remark);

    /** 逻辑流 扩展
     *
     * @param refObjList
     * @param bizId
     * @param formId
     * @param isCheckRight
     * @param isDeleteArchive
     * @return: java.util.List<com.zalmevel.logicflow.remote.ref.bean.RemoteLogicRefObj>
     */
    List<RemoteLogicRefObj> extendLogicRefObj(List<RemoteLogicRefObj> refObjList,String bizId ,Long formId, boolean isCheckRight,boolean isDeleteArchive);

    /** 获取业务ID列表
     *
     * @return: java.util.List<java.lang.String>
     */
    List<String> getBussinessKeyList();

    /**
     *  查询布局列表（带分页）
     * @param searchEntity
     * @param page
     * @param user
     * @return: com.zalmevel.teams.core.orm.mybatis.Page<com.zalmevel.common.form.layout.FormLayoutMultiple>
     */
    Page<FormLayoutMultiple> getFormLayoutMultiplePageByEntity(FormLayoutMultipleSearchEntity searchEntity,
            Page<FormLayoutMultiple> page, SimpleEmployee user);
}
