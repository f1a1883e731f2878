/*
 * Integration tests that publish a text message on request.topic through a JMS broker at
 * localhost:19091 and wait for the reply on response.topic. They check the reply text and, in the
 * delayed case, the elapsed time. The listener is opened before sending, and tearDown closes it
 * after each test.
 */
package com.valtevex.examples.jms;

import com.valtevex.examples.tools.jms.JmsClient;
import com.valtevex.examples.tools.jms.WaitForOneJmsMessage;

import jakarta.jms.JMSException;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;

import static org.assertj.core.api.Assertions.assertThat;

public class HelloWorldJmsTopicIntegrationTest {

    private final JmsClient jmsClient = new JmsClient("tcp://localhost:19091");
    private WaitForOneJmsMessage waitForOneJmsMessage;

    @Test(timeout = 30000L)
    public void helloWorldJmsTopic() throws JMSException, InterruptedException {
        // Subscribing first matters because a topic does not keep messages for subscribers that
        // join later, so a reply published before this line would be missed.
        waitForOneJmsMessage = jmsClient.listenOnTopic("response.topic");
        jmsClient.sendTextMessageToTopic("request.topic", "hello");

        String response = waitForOneJmsMessage.awaitMessage();
        assertThat(response).isEqualTo("world");
    }

    @Test(timeout = 30000L)
    public void helloWorldJmsTopicWithFixedDelay() throws JMSException, InterruptedException {
        waitForOneJmsMessage = jmsClient.listenOnTopic("response.topic");
        jmsClient.sendTextMessageToTopic("request.topic", "hello-delay");

        long start = System.nanoTime();
        String response = waitForOneJmsMessage.awaitMessage();
        long end = System.nanoTime();

        assertThat(response).isEqualTo("world-delay");
        // At least 900 ms must pass between starting the wait and receiving the reply.
        assertThat(Duration.ofNanos(end - start)).isGreaterThanOrEqualTo(Duration.ofMillis(900L));
    }

    @After
    public void tearDown() throws JMSException {
        if (waitForOneJmsMessage != null) {
            waitForOneJmsMessage.close();
        }
    }

}
