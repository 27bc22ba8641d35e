/*
 * Loads log detail rows from the mapper by entityId. The full variant runs two queries: first the
 * details of the requested entities, then the details whose entityId is one of those first rows'
 * ids. Each child is then attached into its parent's runSourceList.
 */
package com.zalmevel.common.form.setting.fdlinkage.run.log;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.form.setting.fdlinkage.context.FdLinkageLogContextDetail;
import com.zalmevel.common.form.setting.fdlinkage.mapper.run.log.FdLinkageLogContextDetailMapper;
import com.zalmevel.common.form.setting.fdlinkage.param.FdLinkageLogParam;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

@Service
public class FdLinkageLogContextDetailServiceImpl extends ServiceImpl<FdLinkageLogContextDetailMapper, FdLinkageLogContextDetail> implements FdLinkageLogContextDetailService {


    /**
     * Returns null, not an empty list, when param is null or its id list is empty. Otherwise it
     * returns every row whose entityId is in the list. currentUser is not used.
     */
    @Override
    public List<FdLinkageLogContextDetail> listLogContextDetailByIdList(FdLinkageLogParam param, SimpleEmployee currentUser) {
        if (Objects.nonNull(param) && CollectionUtils.isNotEmpty(param.getIdList())) {
            return this.list(new QueryWrapper<FdLinkageLogContextDetail>().lambda()
                    .in(FdLinkageLogContextDetail::getEntityId, param.getIdList()));
        }
        return null;
    }

    @Override
    public List<FdLinkageLogContextDetail> fullLogContextDetailByIdList(FdLinkageLogParam param, SimpleEmployee currentUser) {
        // Example: ids [7] load details with entityId 7, say one with id 10. The second query then
        // loads rows with entityId 10 as its children.
        List<FdLinkageLogContextDetail> linkageLogContextDetails = this.listLogContextDetailByIdList(param, currentUser);
        if (CollectionUtils.isNotEmpty(linkageLogContextDetails)) {
            List<Long> entityIdList = FormListTool.listObjToList(linkageLogContextDetails, FdLinkageLogContextDetail::getId);
            List<FdLinkageLogContextDetail> contextDetails = this.listLogContextDetailByIdList(new FdLinkageLogParam(entityIdList), currentUser);
            if (CollectionUtils.isNotEmpty(contextDetails)) {
                // Parents are keyed by id and children by entityId. The last argument makes sure
                // each parent has a non-null runSourceList to append to. Children loaded here get
                // no children of their own.
                FormListTool.buildListAppendObjs(linkageLogContextDetails, contextDetails,
                        FdLinkageLogContextDetail::getId,
                        FdLinkageLogContextDetail::getEntityId,
                        linkageLogContextDetail -> {
                            if (CollectionUtils.isEmpty(linkageLogContextDetail.getRunSourceList())) {
                                linkageLogContextDetail.setRunSourceList(new ArrayList<>());
                            }
                            return linkageLogContextDetail.getRunSourceList();
                        });
            }
        }
        return linkageLogContextDetails;
    }

}
