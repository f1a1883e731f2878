/*
 * Integration tests against the service on localhost:18081. Each test prints the admin mappings
 * that mention its path and then calls that path once. The JSON listing test compares the reply
 * exactly and builds its line breaks with the platform separator. The dynamic JSON and XML tests
 * ignore whitespace and check that the reply was derived from the request body.
 */
package com.valtevex.examples.http;

import java.io.IOException;

import org.junit.Test;

import static org.assertj.core.api.Assertions.assertThat;

public class ImportedMappingsIntegrationTest {

    private final HttpClient httpClient = new HttpClient("http://localhost:18081");

    /**
     * JUnit caps each test at 30 seconds, so a hung server fails the test instead of blocking the
     * run.
     */
    @Test(timeout = 30000L)
    public void jsonExample() throws IOException {
        httpClient.displayHttpMappingsContaining("listVersionsv2");

        String response = httpClient.get("/listVersionsv2");

        // isEqualTo is exact here, so the reply must match everything: the two-space indentation,
        // the space before each colon and System.lineSeparator() line ends. The expected text
        // therefore differs between Windows and Unix hosts.
        assertThat(response).isEqualTo("{" + System.lineSeparator() +
                "  \"versions\" : [ {" + System.lineSeparator() +
                "    \"status\" : \"CURRENT\"," + System.lineSeparator() +
                "    \"updated\" : \"2011-01-21T11:33:21Z\"," + System.lineSeparator() +
                "    \"id\" : \"v2.0\"," + System.lineSeparator() +
                "    \"links\" : [ {" + System.lineSeparator() +
                "      \"href\" : \"http://127.0.0.1:8774/v2/\"," + System.lineSeparator() +
                "      \"rel\" : \"self\"" + System.lineSeparator() +
                "    } ]" + System.lineSeparator() +
                "  }, {" + System.lineSeparator() +
                "    \"status\" : \"EXPERIMENTAL\"," + System.lineSeparator() +
                "    \"updated\" : \"2013-07-23T11:33:21Z\"," + System.lineSeparator() +
                "    \"id\" : \"v3.0\"," + System.lineSeparator() +
                "    \"links\" : [ {" + System.lineSeparator() +
                "      \"href\" : \"http://127.0.0.1:8774/v3/\"," + System.lineSeparator() +
                "      \"rel\" : \"self\"" + System.lineSeparator() +
                "    } ]" + System.lineSeparator() +
                "  } ]" + System.lineSeparator() +
                "}");
    }

    @Test(timeout = 30000L)
    public void xmlExample() throws IOException {
        httpClient.displayHttpMappingsContaining("/ibmMq/record");

        // An empty string is sent as the body, and post still requires status 200.
        String response = httpClient.post("/ibmMq/record", "");

        assertThat(response).isEqualTo("<ApiResponse>" +
                "<status>ON</status>" +
                "<flash><success>Started</success></flash>" +
                "</ApiResponse>");
    }

    @Test(timeout = 30000L)
    public void simpleDynamicJsonExample() throws IOException {
        httpClient.displayHttpMappingsContaining("/simpleDynamicJson");

        // The expected reply copies the request's name value, example-name, into a response field.
        String response = httpClient.post("/simpleDynamicJson", "{\n" +
                "    \"name\": \"example-name\"\n" +
                "}");

        assertThat(response)
                .isEqualToIgnoringWhitespace("{\n" +
                        "  \"response\" : \"example-name\"\n" +
                        "}");
    }

    @Test(timeout = 30000L)
    public void escapedDynamicJsonExample() throws IOException {
        httpClient.displayHttpMappingsContaining("/escapedDynamicJson");

        String response = httpClient.post("/escapedDynamicJson", "{\n" +
                "    \"type\": \"request\",\n" +
                "    \"items\": [\n" +
                "        { \"id\": 1 },\n" +
                "        { \"id\": 2 },\n" +
                "        { \"id\": 3 }\n" +
                "    ]\n" +
                "}");

        // Each of the three item ids, 1 to 3, must come back in order with status OK added, and
        // type changes from request to response. Whitespace differences are ignored.
        assertThat(response)
                .isEqualToIgnoringWhitespace("{\n" +
                        "    \"type\": \"response\",\n" +
                        "    \"items\": [\n" +
                        "        { \"id\": 1, \"status\": \"OK\" },\n" +
                        "        { \"id\": 2, \"status\": \"OK\" },\n" +
                        "        { \"id\": 3, \"status\": \"OK\" }\n" +
                        "    ]\n" +
                        "}");
    }

    @Test(timeout = 30000L)
    public void dynamicXmlExample() throws IOException {
        httpClient.displayHttpMappingsContaining("/escapedDynamicXml");

        String response = httpClient.post("/escapedDynamicXml", "<request>\n" +
                "    <item id=\"1\"/>\n" +
                "    <item id=\"2\"/>\n" +
                "    <item id=\"3\"/>\n" +
                "</request>");

        // The same check for XML: every item keeps its id attribute and gains status="OK" inside a
        // response root, with whitespace ignored.
        assertThat(response).isEqualToIgnoringWhitespace("<response>\n" +
                "    <item id=\"1\" status=\"OK\"/>\n" +
                "    <item id=\"2\" status=\"OK\"/>\n" +
                "    <item id=\"3\" status=\"OK\"/>\n" +
                "</response>");
    }

}
