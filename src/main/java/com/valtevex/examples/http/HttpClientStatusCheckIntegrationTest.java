/*
 * Integration tests that call the HTTP virtual service on localhost:18081, which has to be
 * running, and check how two HttpClient classes handle a response's status code.
 */
package com.valtevex.examples.http;

import java.io.IOException;

import org.junit.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

public class HttpClientStatusCheckIntegrationTest {

    private static final String VIRTUAL_SERVICE = "http://localhost:18081";

    private static final String UNMAPPED_PATH = "/noMappingServesThisPath";

    @Test(timeout = 30000L)
    public void getChecksTheExpectedStatusAndReportsTheBody() throws IOException {
        HttpClient httpClient = new HttpClient(VIRTUAL_SERVICE);

        // Passing 404 as the expected status makes the call return the not-found body instead of
        // failing; the next assertion expects the overload without a status to throw an
        // AssertionError whose message carries that same body.
        String notFoundBody = httpClient.get(UNMAPPED_PATH, 404);

        assertThat(notFoundBody).isNotEmpty();
        assertThatThrownBy(() -> httpClient.get(UNMAPPED_PATH))
                .isInstanceOf(AssertionError.class)
                .hasMessageContaining(notFoundBody);
    }

    @Test(timeout = 30000L)
    public void toolsGetAcceptsOnly200() throws IOException {
        // The full name is needed because this package has its own class called HttpClient.
        com.valtevex.examples.tools.http.HttpClient httpClient =
                new com.valtevex.examples.tools.http.HttpClient(VIRTUAL_SERVICE);

        assertThat(httpClient.get("/listVersionsv2")).contains("\"id\" : \"v2.0\"");
        assertThatThrownBy(() -> httpClient.get(UNMAPPED_PATH)).isInstanceOf(AssertionError.class);
    }

}
