/*
 * Sends text messages to broker topics and listens for them, with every connection made by one
 * ActiveMQ factory per client. A topic subscriber gets only messages sent after it subscribes, so
 * listenOnTopic has to be called before sendTextMessageToTopic. Each send opens and closes its own
 * connection, while a listener keeps its connection open until its close is called.
 */
package com.valtevex.examples.tools.jms;

import jakarta.jms.Connection;
import jakarta.jms.ConnectionFactory;
import jakarta.jms.JMSException;
import jakarta.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;

public class JmsClient {

    private final ConnectionFactory connectionFactory;

    public JmsClient(String brokerUrl) {
        this.connectionFactory = new ActiveMQConnectionFactory(brokerUrl);
    }

    /**
     * The broker has registered the subscription when this returns, so a message sent afterwards
     * reaches it. The returned listener holds its own connection until it is closed.
     */
    public WaitForOneJmsMessage listenOnTopic(String topic) throws JMSException {
        Connection connection = connectionFactory.createConnection();
        Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        // The listener is given the connection so that its close method can release it.
        WaitForOneJmsMessage waitForOneJmsMessage = new WaitForOneJmsMessage(connection);
        session.createConsumer(session.createTopic(topic)).setMessageListener(waitForOneJmsMessage);
        // Delivery begins only once the connection starts, and the listener is already attached,
        // so no message reaches a consumer that has no listener.
        connection.start();
        return waitForOneJmsMessage;
    }

    public void sendTextMessageToTopic(String topic, String text) throws JMSException {
        // Closing the connection at the end of the try block also closes the session and producer
        // made from it.
        try (Connection connection = connectionFactory.createConnection()) {
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            session.createProducer(session.createTopic(topic)).send(session.createTextMessage(text));
        }
    }

}
