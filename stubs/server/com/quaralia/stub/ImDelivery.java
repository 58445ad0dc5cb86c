package com.quaralia.stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for the IM server's delivery to its users, which a plain broker doesn't do: the IM server hands a
 * message on EpointMsgClientTopic to its users, never back to the user who sent it (the client expects so:
 * IMMessageHandler marks whatever message bears an uploadsuperobject's id "to download", the sender's own too).
 * Put in front of the broker: each connection's user is the SequenceId in its client id (login/SequenceId/device,
 * as FrmMqttService builds it); a PUBLISH whose JSON names that user as sender (or memberid) is not passed to that
 * connection, and is acknowledged to the broker in its place (not after his DISCONNECT: Moquette has then ended the
 * session, and an acknowledgement for it stalls the broker); his DISCONNECT takes him offline. The rest of MQTT
 * passes through unchanged.
 *
 *   String uri = ImDelivery.start(brokerPort);   // tcp://127.0.0.1:<port> for the clients and the IM server
 */
public class ImDelivery {

	public static String start(int brokerPort) throws IOException {
		ServerSocket listen = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			while (true) {
				try {
					Socket client = listen.accept();
					Socket broker = new Socket("127.0.0.1", brokerPort);
					OutputStream toBroker = broker.getOutputStream();
					AtomicReference<String> user = new AtomicReference<String>("");
					pump(client, broker, toBroker, user, null);
					pump(broker, client, client.getOutputStream(), user, toBroker);
				} catch (IOException e) {
					return;
				}
			}
		}, "ImDelivery");
		t.setDaemon(true);
		t.start();
		return "tcp://127.0.0.1:" + listen.getLocalPort();
	}

	/** copies MQTT packets from one side to the other: from the client, reads its user off CONNECT;
	 *  towards the client (broker != null), keeps back what the user sent himself */
	static void pump(Socket from, Socket to, OutputStream out, AtomicReference<String> user, OutputStream broker) {
		Thread t = new Thread(() -> {
			try {
				DataInputStream in = new DataInputStream(from.getInputStream());
				while (true) {
					int head = in.readUnsignedByte();
					byte[] length = new byte[4];
					int n = 0, len = 0, b;
					do {
						b = in.readUnsignedByte();
						length[n] = (byte) b;
						len |= (b & 0x7f) << (7 * n++);
					} while ((b & 0x80) != 0);
					byte[] body = new byte[len];
					in.readFully(body);
					if (broker == null && head >> 4 == 1) { // CONNECT: protocol name, level, flags, keep alive, client id
						int at = 2 + str(body, 0).length() + 4;
						String[] id = str(body, at).split("/");
						user.set(id.length > 1 ? id[1] : "");
					}
					if (broker != null && head >> 4 == 3) { // PUBLISH: topic, packet id (QoS 1), payload
						int at = 2 + str(body, 0).getBytes(StandardCharsets.UTF_8).length;
						boolean qos1 = (head & 0x06) != 0;
						int start = at + (qos1 ? 2 : 0);
						if (!user.get().isEmpty() && user.get().equals(sender(new String(body, start, len - start, StandardCharsets.UTF_8)))) {
							synchronized (broker) {
								if (qos1 && !user.get().isEmpty()) { // not after the user's DISCONNECT: the broker has ended his session
									broker.write(new byte[] { 0x40, 2, body[at], body[at + 1] });
									broker.flush();
								}
							}
							continue;
						}
					}
					synchronized (out) {
						out.write(head);
						out.write(length, 0, n);
						out.write(body);
						out.flush();
						if (broker == null && head >> 4 == 14) { // DISCONNECT: the user is offline
							ImArea.online.remove(user.get());
							user.set("");
						}
					}
				}
			} catch (IOException e) {
				try {
					from.close();
					to.close();
				} catch (IOException ignored) {
				}
			}
		}, "ImDelivery-pump");
		t.setDaemon(true);
		t.start();
	}

	/** an MQTT string (two length bytes, UTF-8) at this place of the packet */
	static String str(byte[] body, int at) {
		return new String(body, at + 2, ((body[at] & 0xff) << 8) | (body[at + 1] & 0xff), StandardCharsets.UTF_8);
	}

	/** sender (or memberid) of an IM message {"kind":{"action":{...}}}, "" for anything else */
	static String sender(String payload) {
		try {
			JsonObject o = JsonParser.parseString(payload).getAsJsonObject();
			JsonObject inner = o.getAsJsonObject(o.keySet().iterator().next());
			JsonObject m = inner.getAsJsonObject(inner.keySet().iterator().next());
			return m.has("sender") ? Data.str(m, "sender") : m.has("memberid") ? Data.str(m, "memberid") : "";
		} catch (RuntimeException e) {
			return "";
		}
	}
}
