package com.zalmevel.common.hrm.entity.channel;

public class HrmChannel {

    private String headImg;
    private Long id;
    private String name;

    public String getHeadImg() {
        return headImg;
    }

    public HrmChannel setHeadImg(String headImg) {
        this.headImg = headImg;
        return this;
    }

    public Long getId() {
        return id;
    }

    public HrmChannel setId(Long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public HrmChannel setName(String name) {
        this.name = name;
        return this;
    }
}
