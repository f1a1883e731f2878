/*
 * Holds the text of the first message delivered to it and lets a caller block until that message
 * arrives. A latch with a count of one passes the message from the JMS delivery thread to the
 * waiting thread.
 */
package com.valtevex.examples.tools.jms;

import java.util.concurrent.CountDownLatch;

import jakarta.jms.Connection;
import jakarta.jms.JMSException;
import jakarta.jms.Message;
import jakarta.jms.MessageListener;
import jakarta.jms.TextMessage;

public class WaitForOneJmsMessage implements MessageListener {

    private final Connection connection;
    private final CountDownLatch received = new CountDownLatch(1);
    private volatile String text;

    WaitForOneJmsMessage(Connection connection) {
        this.connection = connection;
    }

    @Override
    public void onMessage(Message message) {
        // Only the first message counts; the session calls this for one message at a time.
        if (received.getCount() == 0) {
            return;
        }
        try {
            // A message that is not a TextMessage throws ClassCastException here, and the latch
            // stays at one.
            text = ((TextMessage) message).getText();
        } catch (JMSException e) {
            throw new IllegalStateException(e);
        }
        // The count drops only after the text is stored, so awaitMessage never returns before the
        // text is set.
        received.countDown();
    }

    public String awaitMessage() throws InterruptedException {
        // This waits with no timeout until the first message arrives.
        received.await();
        return text;
    }

    public void close() throws JMSException {
        connection.close();
    }

}
