// Stands in for the suite framework's REST-RPC client: here only its answer writers, which write a JSON body with a status to the HTTP response.
package com.zalmevel.framework.remote.client.rest;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

@Component
public class RestRpcClient {

    /** Answers the request with the body and HTTP status 200. */
    public void checkRestRpcSuccessResponse(HttpServletRequest request, HttpServletResponse response, String body) throws IOException {
        write(response, HttpServletResponse.SC_OK, body);
    }

    /** Answers the request with the body and the given HTTP status. */
    public void checkRestRpcFailResponse(HttpServletRequest request, HttpServletResponse response, int statusCode, String body) throws IOException {
        write(response, statusCode, body);
    }

    private static void write(HttpServletResponse response, int status, String body) throws IOException {
        if (response.isCommitted()) {
            return;
        }
        response.resetBuffer();
        response.setStatus(status);
        response.setContentType("application/json;charset=UTF-8");
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        response.setContentLength(bytes.length);
        response.getOutputStream().write(bytes);
        response.flushBuffer();
    }

    /** Calls another program of the suite by its REST RPC parameters; there is none here, so there is no answer. */
    public String doInvoke(String restRpcParams) {
        return null;
    }
}
