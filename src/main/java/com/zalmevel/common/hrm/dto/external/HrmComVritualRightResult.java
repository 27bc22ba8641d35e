/*
 * Holds permission results as an all-rights flag and sets of Long ids; listAllReadVirtualList
 * merges the readable and editable virtual ids.
 */
package com.zalmevel.common.hrm.dto.external;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class HrmComVritualRightResult implements Serializable {
    /**
     * Adds read-only then editable ids to a new list, skipping null sets; ids in both sets appear
     * twice, and two null sets give an empty list.
     */
    public  List<Long> listAllReadVirtualList(){
        List<Long>all=new ArrayList<>();
        if(readonlyVirtualSet!=null) {
            all.addAll(readonlyVirtualSet);
        }
        if(editVirtualSet!=null){
            all.addAll(editVirtualSet);
        }
        return all;
    }

    //是否具备通信录的所有权限
    private boolean hasAllRight;
    //可编辑虚拟字段
    private Set<Long> editVirtualSet;
    //可查看虚拟字段
    private Set<Long> readonlyVirtualSet;
    //可查看的虚拟部门
    private Set<Long> readonlyOrgSet;
    //可查看的虚拟群组
    private Set<Long> readonlyGroupSet;


}
