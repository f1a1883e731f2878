/*
 * Helper for tests that GETs or POSTs paths under one base URL and returns the response body as
 * text. It opens and closes a fresh Apache HttpClient for every request. Both calls require status
 * 200 through a JUnit/Hamcrest assertion, which throws AssertionError and fails the caller. The
 * mapping dump prints each /__admin mapping whose indented JSON mentions the given text and skips
 * those containing GRPC.
 */
package com.valtevex.examples.tools.http;

import java.io.IOException;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import static org.hamcrest.CoreMatchers.is;
import static org.junit.Assert.assertThat;

public class HttpClient {

    private final String virtualService;

    public HttpClient(String virtualService) {
        this.virtualService = virtualService;
    }

    public String post(String path, String requestBody) throws IOException {
        try (final CloseableHttpClient httpclient = HttpClients.createDefault()) {
            HttpPost httpPost = new HttpPost(virtualService + path);
            httpPost.setEntity(new StringEntity(requestBody));

            try (CloseableHttpResponse response = httpclient.execute(httpPost)) {
                int status = response.getStatusLine().getStatusCode();
                // The status is checked before the body is read, so a failing assertion reports
                // only the code, not the reply text. The response and the client are still closed
                // on the way out.
                assertThat(status, is(200));
                return EntityUtils.toString(response.getEntity());
            }
        }
    }

    public String get(String path) throws IOException {
        try (final CloseableHttpClient httpclient = HttpClients.createDefault()) {
            HttpGet httpGet = new HttpGet(virtualService + path);

            try (CloseableHttpResponse response = httpclient.execute(httpGet)) {
                int status = response.getStatusLine().getStatusCode();
                assertThat(status, is(200));
                return EntityUtils.toString(response.getEntity());
            }
        }
    }

    public void displayHttpMappingsContaining(String content) throws IOException {
        System.out.println("Mappings containing '" + content + "':");
        String body = get("/__admin");
        JSONObject json = new JSONObject(body);
        // getJSONArray throws a JSONException if the admin reply has no mappings array.
        JSONArray mappings = json.getJSONArray("mappings");
        for (Object o : mappings) {
            JSONObject jsonObject = (JSONObject) o;
            String mappingString = jsonObject.toString(4);
            if (mappingString.contains(content) && !mappingString.contains("GRPC")) {
                System.out.println(mappingString);
            }
        }
    }

}
