/*
 * Removes file-like attachments that the current employee may not access from linkage detail data,
 * and forwards document and file permission checks to the shared document service.
 * filterDataAfterFilePermission makes two passes over the result's detail list. The first gathers
 * the option ids of entries whose field, looked up in the param's field map, is a file, image,
 * audio record or video record component. A single remote call then returns a map from file id to
 * boolean, and the second pass strips options from those same entries using that map. The detail
 * list inside resultDto is changed in place.
 */
package com.zalmevel.common.form.setting.fdlinkage.run.permission;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageParam;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunResultDto;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.client.doc.domain.share.DocFilePermission;
import com.zalmevel.teams.client.doc.remote.DocShareClientService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * <p>联动权限校验处理相关类</p>
 *
 * @see com.zalmevel.common.form.setting.fdlinkage.run.permission
 */
@Service
public class FdLinkagePermissionServiceImpl implements FdLinkagePermissionService {

    protected static final Logger logger = LoggerFactory.getLogger(FdLinkagePermissionServiceImpl.class);


    /**
     * 共享服务的接口
     */
    @RpcReference
    private DocShareClientService docShareClientService;


    /**
     * Nothing is returned; a null or empty detail list leaves resultDto untouched.
     */
    @Override
    public void filterDataAfterFilePermission(FdLinkageParam linkageParam, FdLinkageRunResultDto resultDto, SimpleEmployee employee) {
        List<FormDataDetail> detailList = resultDto.getLinkageDataList();
        if (CollectionUtils.isNotEmpty(detailList)) {
            // 字段属性map
            Map<String, SimpleFormField> fieldMap = linkageParam.getFieldMap();
            // 提取其中的文件字段和图片字段
            List<Long> fileIdList = FormUtils.listObjToListNest(detailList, Long.class, detail -> {
                // Entries with no form field, or whose field id (as a string) has no key in
                // fieldMap, return null here and so supply no ids.
                SimpleFormField formField = Objects.nonNull(detail.getFormField()) ? fieldMap.get(detail.getFormField().getId().toString()) : null;
                if (Objects.nonNull(formField)) {
                    String componentKey = formField.getComponentKey();
                    if (ComponentType.FileComponent.toString().equals(componentKey) ||
                            ComponentType.ImageComponent.toString().equals(componentKey) ||
                            ComponentType.AudioRecord.toString().equals(componentKey) ||
                            ComponentType.VideoRecord.toString().equals(componentKey)
                    ) {
                        return FormUtils.listObjToList(detail.getDataOptions(), Long.class, option -> Long.valueOf(option.getOptionId()));
                    }
                }
                return null;
            });
            // 文件id权限集合
            Map<Long, Boolean> filePermissionMap = null;
            if (CollectionUtils.isNotEmpty(fileIdList)) {
                try {
                    // Only file ids are checked; the document id list is passed as null. Any
                    // exception from the call is logged, and the map then stays null.
                    WeaResult<DocFilePermission> weaResult = docShareClientService.checkDocAndFilePemissions(null, fileIdList, employee.getId(), employee.getTenantKey(), new HashMap<>(16));
                    if (Objects.nonNull(weaResult)) {
                        // A missing permission map is replaced by an empty one, which later
                        // removes every checked option because no id is found in it.
                        filePermissionMap = Objects.nonNull(weaResult.getData().getFilePermission()) ? weaResult.getData().getFilePermission() : new HashMap<>(16);
                    }
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
            // Copied to an effectively final local so the removal lambda can read it.
            Map<Long, Boolean> finalFilePermissionMap = filePermissionMap;
            detailList.stream().forEach(detail -> {
                SimpleFormField formField = Objects.nonNull(detail.getFormField()) ? fieldMap.get(detail.getFormField().getId().toString()) : null;
                if (Objects.nonNull(formField)) {
                    String componentKey = formField.getComponentKey();
                    // Same four component types as the collection pass, so the options filtered
                    // here are the ones whose ids were sent for checking.
                    if (ComponentType.FileComponent.toString().equals(componentKey) ||
                            ComponentType.ImageComponent.toString().equals(componentKey) ||
                            ComponentType.AudioRecord.toString().equals(componentKey) ||
                            ComponentType.VideoRecord.toString().equals(componentKey)
                    ) {
                        if (CollectionUtils.isNotEmpty(detail.getDataOptions())) {
                            // 删除掉没权限的dataOption
                            detail.getDataOptions().removeIf(dataOption -> {
                                // An option survives only if it is non-null, the map exists, its
                                // id is a key and the value is Boolean.TRUE. For example, with map
                                // {11=true, 12=false}, options 11, 12 and 13 leave only 11. When
                                // the map is null because the call was skipped or threw, every
                                // option of these fields is removed.
                                if (Objects.nonNull(dataOption) && Objects.nonNull(finalFilePermissionMap)) {
                                    Long optionId = FreeFormUtil.parseLong(dataOption.getOptionId());
                                    if (finalFilePermissionMap.containsKey(optionId)) {
                                        return !Boolean.TRUE.equals(finalFilePermissionMap.get(optionId));
                                    }
                                }
                                return true;
                            });
                        }
                    }

                }
            });
        }
    }


    @Override
    public WeaResult<DocFilePermission> checkDocAndFilePermission(List<Long> docIdList, List<Long> fileIdList, Long employeeId, String tenantKey, Map<String, Object> otherParams) {
        return docShareClientService.checkDocAndFilePemissions(docIdList, fileIdList, employeeId, tenantKey, otherParams);
    }
}
