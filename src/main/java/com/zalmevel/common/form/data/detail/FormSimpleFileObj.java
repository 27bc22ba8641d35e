/*
 * Extends FileObj with one img flag marking an image file; the flag stays false until setImg is
 * called.
 */
package com.zalmevel.common.form.data.detail;

import com.zalmevel.eteams.file.client.file.FileObj;

/**
 * oa附件fileObject类
 */
public class FormSimpleFileObj extends FileObj {
    private static final long serialVersionUID = 4093347293435243959L;


    //是否是图片
    private boolean img;

    public boolean isImg() {
        return img;
    }

    public void setImg(boolean img) {
        this.img = img;
    }
}
