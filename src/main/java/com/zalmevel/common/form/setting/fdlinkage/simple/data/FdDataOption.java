/*
 * One selectable option, held as an option id and its display text, serializable so it can travel
 * inside FdDataDetail.
 */
package com.zalmevel.common.form.setting.fdlinkage.simple.data;

import java.io.Serializable;

public class FdDataOption implements Serializable {
    private static final long serialVersionUID = 3695256677467947169L;

    /**
     * 选项值
     */
    private String optId;

    /**
     * 选择文本
     */
    private String cont;


    public String getOptId() {
        return optId;
    }

    public void setOptId(String optId) {
        this.optId = optId;
    }

    public String getCont() {
        return cont;
    }

    public void setCont(String cont) {
        this.cont = cont;
    }

    /**
     * Factory used by FdLinkageSimpleUtils; both values are stored as given, null included.
     */
    public static FdDataOption createOpt(String optId, String cont) {
        FdDataOption fdDataOption = new FdDataOption();
        fdDataOption.setOptId(optId);
        fdDataOption.setCont(cont);
        return fdDataOption;
    }
}
