package com.quaralia.frame;

import java.net.ServerSocket;
import java.util.Properties;

import com.quaralia.stub.ImDelivery;
import com.quaralia.stub.StubServer;

import io.moquette.broker.Server;

/**
 * The stand-in servers (stubs/server) and a real MQTT broker (Moquette), on 127.0.0.1, once per JVM; clients reach
 * the broker through the IM server's delivery (ImDelivery).
 */
public class StandIns {
    private static StandIns instance;
    public final StubServer server;
    public final String url;
    public final String mqtt;

    private StandIns() throws Exception {
        int port;
        // Port 0 lets the OS choose a free port; the socket is closed again so the broker can bind
        // that number.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(port));
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("telemetry_enabled", "false");
        props.setProperty("websocket_port", "disabled");
        new Server().startServer(props);
        mqtt = ImDelivery.start(port);
        // Started with 0 like the broker, so its real address is only known through url()
        // afterwards.
        server = StubServer.start(0);
        server.setMqttUri(mqtt);
        url = server.url();
    }

    /**
     * Synchronized, so that two first calls at once still build only one broker and server.
     */
    public static synchronized StandIns get() throws Exception {
        if (instance == null) {
            instance = new StandIns();
        }
        return instance;
    }
}
