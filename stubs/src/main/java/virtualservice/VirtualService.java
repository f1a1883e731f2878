// Stand-in for the virtual service the examples run against: WireMock serves the HTTP mappings in
// stubs/wiremock/mappings on port 18081, and an embedded ActiveMQ broker on tcp://localhost:19091
// answers the JMS mappings in stubs/jms-mappings.
package virtualservice;

import static com.github.tomakehurst.wiremock.core.WireMockConfiguration.options;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import com.github.tomakehurst.wiremock.WireMockServer;

import jakarta.jms.Connection;
import jakarta.jms.JMSException;
import jakarta.jms.MessageProducer;
import jakarta.jms.Session;
import jakarta.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.json.JSONObject;

public class VirtualService {

    static final String BROKER_URL = "tcp://localhost:19091";

    public static void main(String[] args) throws Exception {
        Path root = Path.of(args.length > 0 ? args[0] : "stubs");

        BrokerService broker = new BrokerService();
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.addConnector(BROKER_URL);
        broker.start();

        Connection connection = new ActiveMQConnectionFactory(BROKER_URL).createConnection();
        try (Stream<Path> files = Files.list(root.resolve("jms-mappings"))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".json"))::iterator) {
                respond(connection, new JSONObject(Files.readString(file)));
            }
        }
        connection.start();

        WireMockServer wireMock = new WireMockServer(options()
                .port(18081)
                .usingFilesUnderDirectory(root.resolve("wiremock").toString())
                .globalTemplating(true));
        wireMock.start();
        System.out.println("Virtual service stand-in up: HTTP on 18081, JMS on " + BROKER_URL);
    }

    /**
     * A text message on the request topic that equals the mapping's request text gets the mapping's
     * response text on its response topic, after the optional fixed delay; any other message gets
     * no answer. Each mapping has its own session, so one mapping's delay holds up no other.
     */
    private static void respond(Connection connection, JSONObject mapping) throws JMSException {
        Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        MessageProducer producer = session.createProducer(session.createTopic(mapping.getString("responseTopic")));
        session.createConsumer(session.createTopic(mapping.getString("requestTopic"))).setMessageListener(message -> {
            try {
                if (message instanceof TextMessage text && mapping.getString("request").equals(text.getText())) {
                    Thread.sleep(mapping.optLong("fixedDelayMilliseconds", 0L));
                    producer.send(session.createTextMessage(mapping.getString("response")));
                }
            } catch (JMSException | InterruptedException e) {
                e.printStackTrace();
            }
        });
    }

}
