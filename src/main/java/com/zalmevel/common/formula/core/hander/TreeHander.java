/*
 * Assembles rows streamed from a MyBatis query into a parent-child tree in one pass. A map from
 * node id to child list is shared across calls. A child creates or joins its parent's list, and a
 * node picks up the list already waiting under its own id, so rows may arrive in any order. Rows
 * whose parent id is null or not above zero become roots.
 */
package com.zalmevel.common.formula.core.hander;

import com.zalmevel.esb.base.entity.formula.TreeData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.ResultContext;
import org.apache.ibatis.session.ResultHandler;

public class TreeHander<T extends TreeData> implements ResultHandler<T> {

    private List<T> list = new ArrayList<>();
    /**
     * Each list here is the very object set as that node's children, so children added after their
     * parent was read still appear.
     */
    private Map<Long, List<T>> tempChildData = new HashMap<>();

    @Override
    public void handleResult(ResultContext<? extends T> resultContext) {
        T t = resultContext.getResultObject();
        Long currentKey = t.getId();
        // Example: rows (id 2, parent 1) then (id 1, parent 0) store node 2 under key 1; node 1
        // becomes a root and receives that list.
        Long parentKey = t.getParentId();
        // 父节点不为空并且父节点大于0且不是顶级节点
        if (parentKey != null && t.getParentId() > 0) {
            if (tempChildData.containsKey(parentKey)) {
                List<T> childList = tempChildData.get(parentKey);
                childList.add(t);
            } else {
                List<T> childList = new ArrayList<>();
                childList.add(t);
                tempChildData.put(parentKey, childList);
            }
        }else {
            list.add(t);
        }
        //设置打请求节点的子数据
        if(tempChildData.containsKey(currentKey)) {
            t.setChildren(tempChildData.get(currentKey));
        }else {
            List<T> childList = new ArrayList<>();
            t.setChildren(childList);
            // A node read before any child registers an empty list under its id for later children
            // to join.
            tempChildData.put(currentKey, childList);
        }

    }

    public List<T> getResults() {
        return list;
    }

    /**
     * 获取根节点数据
     */
    public T getRootResult() {
        if(!list.isEmpty()) {
            return list.get(0);
        }else {
            return null;
        }
    }
}
