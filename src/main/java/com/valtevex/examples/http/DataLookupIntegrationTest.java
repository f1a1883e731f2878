/*
 * Posts JSON bodies carrying an internalCode to the local HTTP service on port 18081. Ignoring
 * whitespace, it checks that each reply repeats the code and adds the matching isoCountryCode. The
 * mappings that mention the path are printed first to show how the server is set up.
 */
package com.valtevex.examples.http;

import java.io.IOException;

import org.junit.Test;

import static org.assertj.core.api.Assertions.assertThat;

public class DataLookupIntegrationTest {

    private final HttpClient httpClient = new HttpClient("http://localhost:18081");

    @Test
    public void lookupUsingRequestData() throws IOException {
        httpClient.displayHttpMappingsContaining("isoCountryCodes");

        String example1 = httpClient.post("/isoCountryCodes", "{\n" +
                "    \"internalCode\": 100\n" +
                "}");

        assertThat(example1).isEqualToIgnoringWhitespace("{\n" +
                "    \"internalCode\": 100,\n" +
                "    \"isoCountryCode\": \"ES\"\n" +
                "}");

        // A second code, 300, must map to TW, so a single fixed reply cannot pass both checks.
        String example2 = httpClient.post("/isoCountryCodes", "{\n" +
                "    \"internalCode\": 300\n" +
                "}");

        assertThat(example2).isEqualToIgnoringWhitespace("{\n" +
                "    \"internalCode\": 300,\n" +
                "    \"isoCountryCode\": \"TW\"\n" +
                "}");
    }

}
