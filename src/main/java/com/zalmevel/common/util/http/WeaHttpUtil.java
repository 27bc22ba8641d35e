package com.zalmevel.common.util.http;

/**
 * Outgoing HTTP calls: createGet and createPost start a request, execute sends it.
 */
public class WeaHttpUtil {

    private WeaHttpUtil() {
    }

    public static WeaHttpRequest createGet(String url) {
        return new WeaHttpRequest(cn.hutool.http.HttpRequest.get(url));
    }

    public static WeaHttpRequest createPost(String url) {
        return new WeaHttpRequest(cn.hutool.http.HttpRequest.post(url));
    }
}
