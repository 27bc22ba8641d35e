package com.zalmevel.common.hrm.entity;

public class UserRelation {

    private Object attention;
    private Object follow;
    private String type;

    public Object getAttention() {
        return attention;
    }

    public UserRelation setAttention(Object attention) {
        this.attention = attention;
        return this;
    }

    public Object getFollow() {
        return follow;
    }

    public UserRelation setFollow(Object follow) {
        this.follow = follow;
        return this;
    }

    public String getType() {
        return type;
    }

    public UserRelation setType(String type) {
        this.type = type;
        return this;
    }
}
