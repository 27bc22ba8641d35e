/*
 * Names one pre-check to run for a field linkage by pairing a linkage type with a change category,
 * on top of the form reference fields inherited from FormBaseRefParam. Instances are gathered in
 * FdLinkagePreCheckParam's preCheckDatas and keyed by category in FdLinkagePreCheckContext's
 * checkCateMap.
 */
package com.zalmevel.common.form.setting.fdlinkage.check;

import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.setting.fdlinkage.enums.FdLinkagePreCheckCateEnum;
import com.zalmevel.common.form.setting.fdlinkage.enums.FdLinkagePreCheckTypeEnum;

/**
 * 预校验所需的基础数据
 *
 */
public class FdLinkagePreCheckData extends FormBaseRefParam {

    private static final long serialVersionUID = 1672740918830670278L;

    /**
     * 联动类型
     */
    private FdLinkagePreCheckTypeEnum type;


    /**
     * 改变联动 分类
     */
    private FdLinkagePreCheckCateEnum cate;

    public FdLinkagePreCheckTypeEnum getType() {
        return type;
    }

    public void setType(FdLinkagePreCheckTypeEnum type) {
        this.type = type;
    }

    public FdLinkagePreCheckCateEnum getCate() {
        return cate;
    }

    public void setCate(FdLinkagePreCheckCateEnum cate) {
        this.cate = cate;
    }

    /**
     * Carries only the type and category; inherited fields such as form id or module stay unset
     * after build and must be filled through the inherited setters when needed.
     */
    public static final class Builder {
        private FdLinkagePreCheckTypeEnum type;
        private FdLinkagePreCheckCateEnum cate;

        /**
         * Static entry point, for example aFdLinkagePreCheckData().type(t).cate(c).build().
         */
        public static FdLinkagePreCheckData.Builder aFdLinkagePreCheckData() {
            return new FdLinkagePreCheckData.Builder();
        }

        public FdLinkagePreCheckData.Builder type(FdLinkagePreCheckTypeEnum type) {
            this.type = type;
            return this;
        }

        public FdLinkagePreCheckData.Builder cate(FdLinkagePreCheckCateEnum cate) {
            this.cate = cate;
            return this;
        }

        public FdLinkagePreCheckData build() {
            FdLinkagePreCheckData fdLinkagePreCheckData = new FdLinkagePreCheckData();
            fdLinkagePreCheckData.setType(type);
            fdLinkagePreCheckData.setCate(cate);
            return fdLinkagePreCheckData;
        }
    }
}
