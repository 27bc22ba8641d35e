package com.zalmevel.common.cache.tablecache.entity;

import redis.clients.jedis.Response;

/**
 * A pipelined HGET of one id: the id asked for and the pending answer, read after the pipeline
 * syncs.
 */
public class WeaResponse {

    private Object id;

    private Response<String> response;

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public Response<String> getResponse() {
        return response;
    }

    public void setResponse(Response<String> response) {
        this.response = response;
    }
}
