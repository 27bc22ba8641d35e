/*
 * Turns a flat list of TreeData items into root items whose children lists are filled from the
 * same input, whatever order parents and children arrive in.
 */
package com.zalmevel.common.formula.util;

import com.zalmevel.esb.base.entity.formula.TreeData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreeUtil {
	/**
	 * Builds a tree in a single pass: items without a parent (null or 0) become roots,
	 * the others are attached to their parent's child list, which is shared by id.
	 */
	public static <T extends TreeData> List<T> getTreeList(List<T> datas) {
        List<T> list = new ArrayList<>();
        // A null input yields an empty root list.
        if (null != datas) {
            Map<Long,List<T>> tempChildData =new HashMap<Long,List<T>>();
        	for (T t : datas) {
                Long currentKey = t.getId();
                Long parentKey = t.getParentId();
                if(parentKey != null && parentKey != 0) {
                	if(tempChildData.containsKey(parentKey)) {
                		List<T> childList = tempChildData.get(parentKey);
                		childList.add(t);
                	}else {
                		// A child seen before its parent starts the list that the parent adopts
                		// when it is reached later.
                		List<T> childList = new ArrayList<T>();
                		childList.add(t);
                    	tempChildData.put(parentKey, childList);
                	}
                }else {
                	list.add(t);
                } 
                // Every item gets a non-null children list; an item whose parent never appears
                // stays in that list, unreachable from any returned root.
                if(tempChildData.containsKey(currentKey)) {
                	t.setChildren(tempChildData.get(currentKey));
                }else {
                	List<T> childList = new ArrayList<T>();
                	t.setChildren(childList);
                	tempChildData.put(currentKey, childList);
                }
            }
        }
        return list;
    }

}
