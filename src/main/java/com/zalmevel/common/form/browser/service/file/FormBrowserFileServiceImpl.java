/*
 * Turns attachment ids held in form browser field data into attachment entries by calling the
 * remote file client service. queryFileDataByMap gathers the ids from every data group and field
 * and fetches them together through queryFileByParam. It then rebuilds a map from data id to field
 * id to entries, using the fetched files keyed by id. queryFileDataByList runs the map version on
 * a one-entry map and unwraps the result. listFileDataByDto converts fetched files straight into
 * entries. Empty input or a failed fetch gives null rather than an empty collection.
 */
package com.zalmevel.common.form.browser.service.file;

import com.google.common.collect.Lists;
import com.zalmevel.common.form.browser.data.FormBrowserDataDto;
import com.zalmevel.common.form.browser.data.FormBrowserEntityDto;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 表单浏览框-文档数据接口
 *
 */
@Service
public class FormBrowserFileServiceImpl implements FormBrowserFileService{
    private static final Logger logger = LoggerFactory.getLogger(FormBrowserFileServiceImpl.class);
    @RpcReference
    private FileClientService fileClientService;
    /**
     ** 默认数据ID
     */
    private static final String DEF_DATA_ID = "100";

    @Override
    public Map<String, Map<String, List<FormBrowserEntityDto>>> queryFileDataByMap(Map<String, List<FormBrowserDataDto>> optionDataDtoMap, SimpleEmployee employee) {
        if(MapUtils.isNotEmpty(optionDataDtoMap)){
            // The entries are copied into a list because they are walked twice: once to collect
            // ids and once to build the result.
            List<Map.Entry<String, List<FormBrowserDataDto>>> entryList = new ArrayList<>(optionDataDtoMap.entrySet());
            //合并所有的附件ID数据
            List<String> mergeIdList = FormUtils.listObjToListNest(entryList, String.class, entry -> {
                return FormUtils.listObjToListNest(entry.getValue(), String.class, dataDto -> {
                    return FormUtils.listObjToList(dataDto.getBrowserDataIds(), String.class,optionId->{
                        // Non-numeric ids are mapped to null here, because queryFileByParam later
                        // parses each id as a Long.
                        return StringUtils.isNumeric(optionId)?optionId:null;
                    });
                });
            });

            //查询出附件列表
            List<FileObj> fileObjList = this.queryFileByParam(new FormBrowserDataDto.Builder().browserDataIds(mergeIdList).build(),employee);
            //按附件ID转为映射
            Map<String, FormBrowserEntityDto> fileObjMap = FormUtils.listObjToMapKey(fileObjList, String.class, fileObj -> {
                // The key is the string form of the numeric id, so it matches the string ids in
                // browserDataIds; for example, file id 42L gives the key "42".
                return String.valueOf(fileObj.getId());
            },fileObj->{
                return FormBrowserEntityDto.createRealDto(String.valueOf(fileObj.getId()), fileObj.getName(), fileObj);
            });
            //遍历分组并结合输出
            return FormUtils.listObjToMapKey(entryList, String.class, Map.Entry::getKey,entry->{
                // Within each data id, entries are grouped by field id, and each item's ids are
                // turned into their fetched entries.
                return FormUtils.listObjToLinkedMapGroupNest(entry.getValue(), String.class,
                        dataItem->dataItem.getFieldId(),
                        dataDto->{
                            return FormUtils.listObjToList(dataDto.getBrowserDataIds(),FormBrowserEntityDto.class, id->{
                                // An id with no fetched file, including a non-numeric one,
                                // resolves to null.
                                return fileObjMap.getOrDefault(id, null);
                            });
                        });
            });
        }
        return null;
    }

    @Override
    public Map<String, List<FormBrowserEntityDto>> queryFileDataByList(List<FormBrowserDataDto> browserDataDtoList, SimpleEmployee employee) {
        if(CollectionUtils.isNotEmpty(browserDataDtoList)){
            // The single list is put under DEF_DATA_ID, so the nested result holds at most that
            // one outer key.
            Map<String, Map<String, List<FormBrowserEntityDto>>> dataIdGroupMap = this.queryFileDataByMap(FormUtils.<String, List<FormBrowserDataDto>>newHashMap().put(DEF_DATA_ID, browserDataDtoList).builder(),employee);
            // If the map call returned null or lacks the key, this method returns null.
            if(Objects.nonNull(dataIdGroupMap)&&dataIdGroupMap.size()>0&&dataIdGroupMap.containsKey(DEF_DATA_ID)){
                return dataIdGroupMap.get(DEF_DATA_ID);
            }
        }
        return null;
    }

    @Override
    public List<FormBrowserEntityDto> listFileDataByDto(FormBrowserDataDto optionDataDto, SimpleEmployee employee) {
        if(Objects.nonNull(optionDataDto)){
            List<FileObj> fileObjList = this.queryFileByParam(optionDataDto,employee);
            if(CollectionUtils.isNotEmpty(fileObjList)){
                // Each file becomes an entry whose id is the file id as a string and whose name is
                // the file name.
                return FormUtils.listObjToList(fileObjList, FormBrowserEntityDto.class, fileObj->{
                    return FormBrowserEntityDto.createRealDto(String.valueOf(fileObj.getId()), fileObj.getName(), fileObj);
                });
            }
        }
        return null;
    }

    @Override
    public List<FileObj> queryFileByParam(FormBrowserDataDto optionDataDto, SimpleEmployee employee) {
        try {
            if(!Objects.nonNull(optionDataDto)){
                return null;
            }
            Long userId = employee.getId();
            String tenantKey = employee.getTenantKey();
            //类型需要转换为Long
            if(!CollectionUtils.isNotEmpty(optionDataDto.getBrowserDataIds())){
                return null;
            }
            // Numeric strings are parsed to Long and anything else becomes null. The list is then
            // passed through FormUtils.listBasicRepeat.
            List<Long> idList = FormUtils.listBasicRepeat(FormUtils.listObjToList(optionDataDto.getBrowserDataIds(), Long.class, optionId->{
                return StringUtils.isNumeric(optionId)?Long.valueOf(optionId):null;
            }));
            if(!CollectionUtils.isNotEmpty(idList)){
                return null;
            }
            long begin = System.currentTimeMillis();
            //根据ID列表批量查询文件信息，超过1000条时按800条分批查询
            List<FileObj> fileObjs = new ArrayList<>();
            // Up to 1000 ids go in one remote call. Larger lists are split into chunks of 800: for
            // example, 2000 ids give 800, 800 and 400, which means three calls whose results are
            // joined.
            if(idList.size()<=1000){
                fileObjs = fileClientService.findFileObjs(tenantKey, idList, userId, true);
            }else{
                List<List<Long>> partitions = Lists.partition(idList,800);
                fileObjs = FormListTool.listObjToListNest(partitions,objs->{
                    return fileClientService.findFileObjs(tenantKey, objs, userId, true);
                });
            }
            long end = System.currentTimeMillis();
            // Logs the elapsed milliseconds of the remote lookup, including every batch.
            logger.info("[PERFORMANCE][TIME]fileClientService##findFileObjs:"+(end-begin));
            return fileObjs;
        }catch (Exception e){
            logger.error("[Exception]FileClientService.findFileObjs:error",e);
            return null;
        }
    }
}
