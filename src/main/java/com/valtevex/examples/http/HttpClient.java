/*
 * Test helper that sends GET and POST requests to paths under one base URL and returns each
 * response body as text. It fails the calling test through an AssertJ assertion when the status is
 * not the expected one. Each call opens and closes its own Apache HttpClient, so calls share no
 * connection state. The mapping dump prints matching entries from the server's /__admin JSON.
 */
package com.valtevex.examples.http;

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

import static org.assertj.core.api.Assertions.assertThat;

public class HttpClient {

    /**
     * Base URL; each path is appended by plain concatenation, so the path supplies its own leading
     * slash.
     */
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
                String responseBody = EntityUtils.toString(response.getEntity());
                // The body is read before the status check so that a non-200 reply shows its body
                // in the assertion message. Try-with-resources still closes the response and the
                // client when the assertion throws.
                assertThat(status).describedAs(responseBody).isEqualTo(200);
                return responseBody;
            }
        }
    }

    public String get(String path) throws IOException {
        return get(path, 200);
    }

    public String get(String path, int expectedStatus) throws IOException {
        try (final CloseableHttpClient httpclient = HttpClients.createDefault()) {
            HttpGet httpGet = new HttpGet(virtualService + path);

            try (CloseableHttpResponse response = httpclient.execute(httpGet)) {
                int status = response.getStatusLine().getStatusCode();
                String responseBody = EntityUtils.toString(response.getEntity());
                assertThat(status).describedAs(responseBody).isEqualTo(expectedStatus);
                return responseBody;
            }
        }
    }

    public void displayHttpMappingsContaining(String content) throws IOException {
        System.out.println("Mappings containing '" + content + "':");
        String body = get("/__admin");
        JSONObject json = new JSONObject(body);
        JSONArray mappings = json.getJSONArray("mappings");
        for (Object o : mappings) {
            JSONObject jsonObject = (JSONObject) o;
            String mappingString = jsonObject.toString(4);
            // Matching is a substring test on the 4-space-indented JSON text of each mapping, so
            // content can hit any field, not just the URL. Mappings whose text contains GRPC are
            // skipped.
            if (mappingString.contains(content) && !mappingString.contains("GRPC")) {
                System.out.println(mappingString);
            }
        }
    }

}
