/*
 * Service contract over layout pages and components that mirrors most FormEbuilderDesignerDao
 * queries with plain parameters. Some results are shaped differently from the mapper:
 * pageIdEcodeIdMap returns a Map<String, Long>, and refBusinessIdPageIdMap returns a Map<String,
 * Set<Long>> where the mapper gives raw row maps. Its refresh methods take only an employee or
 * nothing, while the mapper refresh calls also take a component list.
 */
package com.zalmevel.common.form.layout.ebuilder;

import com.zalmevel.common.form.dto.layout.designer.FormEbuilderDesignerDto;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface FormEbuilderDesignerService {
    /**
     * 根据页面id只查询页面信息
     *
     * @param pageId   页面id,由该页面id获取子页面id
     * @param employee
     * @return
     */
    List<PageLayoutEntity> listOnlyLayoutByPageId(Long pageId, SimpleEmployee employee);

    /**
     * 根据页面id，查询子页面组件信息
     * @param parentId
     * @param simpleEmployee
     * @return
     */
    List<Long> listSubLayoutByPageId(Long parentId, SimpleEmployee simpleEmployee);

    /**
     * 根据主页面业务id，获取控件信息
     * @param businessIds
     * @param simpleEmployee
     * @return
     */
    List<LayoutComponentEntity> listByPageIds(List<Long> businessIds, SimpleEmployee simpleEmployee);

    /**
     * 根据主页面id，获取所有关联控件业务ecodeId
     * @param pageIds 页面业务id
     * @param simpleEmployee
     * @return
     */
    Map<String, Long> pageIdEcodeIdMap(Long formId, List<Long> pageIds, SimpleEmployee simpleEmployee);

    /**
     * Same parameters as the mapper query of this name: business ids, a deleteType filter and a
     * tenant string.
     */
    List<LayoutComponentEntity> listLayoutComponentByBusinessIds(List<Long> businessIds, Integer deleteType, String tenant);

    /**
     * Groups sets of Long values under String keys, whereas the mapper's deprecated query of this
     * name returns raw row maps.
     */
    Map<String, Set<Long>> refBusinessIdPageIdMap(Long formId, List<Long> refBusinessIds, SimpleEmployee simpleEmployee);

    /**
     * Employee-scoped list and count pairs; the count methods return a boxed Long.
     */
    List<String> listNullRefBusinessIdComp(SimpleEmployee employee);

    List<String> listNullRefBusinessIdSubForm(SimpleEmployee employee);

    Long countNullRefBusinessIdComp(SimpleEmployee employee);

    Long countNullRefBusinessIdSubForm(SimpleEmployee employee);

    /**
     * Unscoped counts; unlike the mapper, no matching unscoped list methods are declared here.
     */
    Long countAllNullRefBusinessIdComp();

    Long countAllNullRefBusinessIdSubForm();

    /**
     * Unlike the mapper method of the same name, it takes no component list, only the employee.
     */
    void refreshRefBusinessId(SimpleEmployee employee);

    void refreshAllRefBusinessId();

    /**
     * 刷控件删除状态
     */
    void refreshDeleteType();

    /**
     * 通过流程版本ids获取流程名称
     * @return
     */
    List<FormEbuilderDesignerDto> listLayoutNameByEbLayoutIds(List<Long> layoutIds, SimpleEmployee simpleEmployee);

    /**
     * 根据layoutId获取控件信息
     * @param layoutIds 版本id
     * @param tenant
     * @return
     */
    List<LayoutComponentEntity> listByLayoutIds(List<Long> layoutIds, String tenant);
}
