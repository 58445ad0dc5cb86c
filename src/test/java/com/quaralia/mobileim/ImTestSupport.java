package com.quaralia.mobileim;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.app.Service;
import android.content.Intent;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.quaralia.frame.AppDriver;
import com.quaralia.frame.StandIns;
import com.quaralia.frame.service.FrmMqttService;
import com.quaralia.mobileoa.actys.MOASetPlatform;

/**
 * Logging in with a message type chosen on the platform screen, the MQTT service of the app, and another
 * user's phone (a Paho client) for the IM and push tests.
 */
public class ImTestSupport {

    /** radio: rb_no, rb_wxx (微消息), rb_hx (环信) */
    public static AppDriver login(String radio, String loginId) throws Exception {
        // The platform screen saves the server address and the message type before the login.
        AppDriver app = new AppDriver();
        app.launch(MOASetPlatform.class, null);
        app.type("etPlatformUrl", StandIns.get().url + "/MobilePlatform6");
        app.tap(radio);
        app.tap("btSave");
        app.login(loginId, "123456");
        return app;
    }

    /** runs the services the app started (AppDriver follows activities only) until MQTT is connected */
    @SuppressWarnings("unchecked")
    public static void online(AppDriver app) throws Exception {
        // Up to 100 rounds, about 100 ms apart, before failing.
        for (int i = 0; i < 100; i++) {
            app.waitIdle();
            Intent service;
            // Drains every service start queued so far. Each one is built, created and started
            // once, with flags 0 and start id 0.
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                Robolectric.buildService((Class<? extends Service>) Class.forName(service.getComponent().getClassName()), service)
                        .create().startCommand(0, 0);
            }
            // One more idle pass lets the app act on the connection before the test goes on.
            if (FrmMqttService.isMqttConnected()) {
                app.waitIdle();
                return;
            }
            Thread.sleep(100);
        }
        fail("MQTT not connected");
    }

    /** the settings screen, through the left menu of the 应用 tab */
    public static void settings(AppDriver app) throws Exception {
        app.tap("应用");
        waitFor(app, "nbTitle: 移动办公");
        app.tap("icoPhoto");
        app.tap("setItem");
    }

    public static void logout(AppDriver app) throws Exception {
        settings(app);
        app.tap("rl_quitButton");
    }

    /** the screen, once it shows text (messages come in over the broker) */
    public static String waitFor(AppDriver app, String text) throws Exception {
        StringBuilder seen = new StringBuilder();
        // Up to 60 snapshots, about 100 ms apart.
        for (int i = 0; i < 60; i++) {
            // Every snapshot is kept, so a text counts even if a later screen no longer shows it,
            // such as a notification.
            seen.append(app.screen());
            if (seen.indexOf(text) >= 0) {
                return seen.toString();
            }
            Thread.sleep(100);
        }
        fail("never shown: " + text + "\n" + seen);
        // Never reached: fail throws.
        return null;
    }

    /** another user's phone: an MQTT client on the IM topics, logged in to the IM server as sequenceId */
    public static class Phone implements MqttCallback {
        public final List<String> received = new CopyOnWriteArrayList<String>();
        final MqttClient client;
        final String sequenceId;

        public Phone(String sequenceId) throws Exception {
            this.sequenceId = sequenceId;
            // The client id is "phone/" plus sequenceId. Two Phones with one sequenceId would
            // share it, and an MQTT broker then drops the older connection.
            client = new MqttClient(StandIns.get().mqtt, "phone/" + sequenceId, new MemoryPersistence());
            client.setCallback(this);
            client.connect();
            // QoS 1 on the topic the server publishes to clients.
            client.subscribe("EpointMsgClientTopic", 1);
            send("{\"users\":{\"login\":{\"userid\":\"" + sequenceId + "\",\"devicetype\":\"2\"}}}");
            // logged in once the IM server says so
            java.net.URL status = new java.net.URL(StandIns.get().url + "/openapi/getuserloginstatus.php?useridorname=" + sequenceId);
            // Polls the IM server up to 100 times. If ">1<" never appears, the constructor still
            // returns and a later await fails instead.
            for (int i = 0; i < 100 && !new String(status.openStream().readAllBytes(), StandardCharsets.UTF_8).contains(">1<"); i++) {
                Thread.sleep(100);
            }
        }

        public void send(String payload) throws Exception {
            client.publish("EpointMsgServerTopic", new MqttMessage(payload.getBytes(StandardCharsets.UTF_8)));
        }

        public void chat(String id, String receiver, String content) throws Exception {
            // id, receiver and content go into the JSON unescaped, so they must hold no double
            // quote or backslash.
            send("{\"chat\":{\"sendmessage\":{\"id\":\"" + id + "\",\"content\":\"" + content + "\",\"sender\":\"" + sequenceId
                    + "\",\"receiver\":\"" + receiver + "\",\"sendtime\":\"2024-05-20 09:00:00\"}}}");
        }

        /** the first message received containing all parts, waiting for it */
        public String await(String... parts) throws Exception {
            // Up to 100 rounds, about 100 ms apart. Any message received since the phone connected
            // can match, not only new ones.
            for (int i = 0; i < 100; i++) {
                // CopyOnWriteArrayList lets this loop run while Paho's thread adds messages.
                for (String m : received) {
                    boolean all = true;
                    for (String p : parts) {
                        all &= m.contains(p);
                    }
                    if (all) {
                        return m;
                    }
                }
                Thread.sleep(100);
            }
            fail("not received: " + String.join(", ", parts) + "\n" + received);
            return null;
        }

        public void close() throws Exception {
            client.disconnect();
            client.close();
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            // Runs on Paho's callback thread.
            String payload = new String(message.getPayload(), StandardCharsets.UTF_8);
            received.add(payload);
            // stores it, as the app does: the 入库 report
            if (payload.startsWith("{\"chat\":{\"sendmessage\"") && payload.contains("\"receiver\":\"" + sequenceId + "\"")) {
                // The leading .* is greedy, so the last "id" field wins; with none, replaceAll
                // returns the whole payload. ..."id":"m-1",..."sender":"1001"... gives m-1 and
                // 1001.
                String id = payload.replaceAll(".*\"id\":\"([^\"]*)\".*", "$1");
                String sender = payload.replaceAll(".*\"sender\":\"([^\"]*)\".*", "$1");
                send("{\"chat\":{\"reportmessage\":{\"id\":\"" + id + "\",\"sender\":\"" + sender + "\",\"receiver\":\"" + sequenceId
                        + "\",\"ack\":\"1\"}}}");
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    }
}
