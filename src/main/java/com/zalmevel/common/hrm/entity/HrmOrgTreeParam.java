/*
 * Gathers the options for building an organisation tree: the root node id, a search keyword, a
 * permission string, show-revoked and load-all flags kept as strings, how many levels to open, and
 * the keys of the nodes to open. It only stores these values, and the tree builder that reads them
 * decides how they are parsed.
 */
package com.zalmevel.common.hrm.entity;

import java.util.List;

/**
 * @description: 构造组织机构树的参数
 */
public class HrmOrgTreeParam {
    private Long id; // 根节点
    private String keyWord; //关键字搜索
    private String rightStr; // 为SecurityModuleUtil.viewCodes  或 viewCodes
    private String showCanceled; // 是否显示被已撤销的
    private String isLoadAllSub; // 是否全部加载
    /**
     * As a primitive int this reads 0 when never set, while the other fields, being references,
     * read null.
     */
    private int expandLevel; // 展开层级
    private List<String> expandKey; // 展开节点的key

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getRightStr() {
        return rightStr;
    }

    public void setRightStr(String rightStr) {
        this.rightStr = rightStr;
    }

    public String getShowCanceled() {
        return showCanceled;
    }

    public void setShowCanceled(String showCanceled) {
        this.showCanceled = showCanceled;
    }

    public String getIsLoadAllSub() {
        return isLoadAllSub;
    }

    public void setIsLoadAllSub(String isLoadAllSub) {
        this.isLoadAllSub = isLoadAllSub;
    }

    public int getExpandLevel() {
        return expandLevel;
    }

    public void setExpandLevel(int expandLevel) {
        this.expandLevel = expandLevel;
    }

    public List<String> getExpandKey() {
        return expandKey;
    }

    public void setExpandKey(List<String> expandKey) {
        this.expandKey = expandKey;
    }
}
