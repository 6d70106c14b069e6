/*
 * Exercises MSClientUtil against two kinds of backend: the shared server that StubBackends starts,
 * called under the accounts key of example.properties, and small local servers built by Replies.
 * The first test covers the external, sync and async calls and the reply headers. The second
 * counts closed connections to show that each call lets go of its socket. The third keeps a job
 * pending, so the async poll has to give up after its two-second timeout and throw EISException.
 * Replies.client adds its key to the shared context, where it stays for later tests, and each test
 * uses a different key.
 */
package melnotro.ms.client.apiclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.env.MapPropertySource;

import melnotro.ms.StubBackends;
import melnotro.ms.utility.exeption.EISException;
import melnotro.ms.utility.model.ApiBody;
import melnotro.ms.utility.model.ApiHeader;
import melnotro.ms.utility.model.ApiRequest;
import melnotro.ms.utility.model.ApiResponse;

class MSClientUtilTest {
	/**
	 * The status reads OK and carries reqID 7, so this one reply can answer an async submit and
	 * every poll after it.
	 */
	private static final String OK_REQ_ID = "{\"body\":{\"status\":\"OK\",\"reqID\":\"7\"}}";

	/**
	 * A keep-alive HTTP server on 127.0.0.1: it answers each request with the next reply, the last
	 * one over and over, and counts the connections that the client closes.
	 */
	private static final class Replies {
		/**
		 * Backlog of 50, bound to the loopback address only.
		 */
		final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		/**
		 * Counts the replies sent over all connections, and also picks which reply comes next.
		 */
		final AtomicInteger requests = new AtomicInteger();
		final AtomicInteger closedByClient = new AtomicInteger();

		/**
		 * The accept loop runs on a daemon thread, and each accepted connection is served on
		 * another daemon thread of its own.
		 */
		Replies(String... replies) throws IOException {
			daemon(() -> {
				while (true) {
					Socket socket = server.accept();
					daemon(() -> {
						try (socket) {
							BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
							OutputStream out = socket.getOutputStream();
							// One pass of this loop serves one request on a kept-alive connection.
							// readLine returns null once the client has closed.
							for (String line; (line = in.readLine()) != null;) {
								int length = 0;
								// Reads headers up to the blank line that ends them, or up to the
								// end of the stream.
								for (; line != null && !line.isEmpty(); line = in.readLine()) {
									if (line.toLowerCase().startsWith("content-length:")) {
										// "content-length:" is 15 characters long, so
										// substring(15) leaves only the number.
										length = Integer.parseInt(line.substring(15).trim());
									}
								}
								// Skips the request body so the next readLine begins at the next
								// request on this connection.
								in.skip(length);
								// With two replies, requests 0, 1 and 5 get replies[0], replies[1]
								// and replies[1].
								byte[] body = replies[Math.min(requests.getAndIncrement(), replies.length - 1)].getBytes(StandardCharsets.UTF_8);
								// Content-Length tells the client where the reply ends, so the
								// connection can stay open for more requests until the client
								// closes it.
								out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
								out.write(body);
								out.flush();
							}
						} finally {
							// a reset counts too: a closing client may abort its connection
							closedByClient.incrementAndGet();
						}
					});
				}
			});
		}

		/**
		 * A Runnable that may throw IOException, so the lambdas can call accept and readLine
		 * directly.
		 */
		interface Work {
			void run() throws IOException;
		}

		/**
		 * An IOException ends the thread quietly. Daemon threads let the JVM exit while accept is
		 * still blocked.
		 */
		private static void daemon(Work work) {
			Thread thread = new Thread(() -> {
				try {
					work.run();
				} catch (IOException e) {
				}
			});
			thread.setDaemon(true);
			thread.start();
		}

		/** The client of a callApi key that points here with a timeout of two seconds. */
		MSClientUtil client(String callApi) throws IOException {
			// The cast reaches the mutable property sources of the context that every test shares.
			ConfigurableApplicationContext context = (ConfigurableApplicationContext) StubBackends.context();
			// Only apiURL and apiTimeout are given, so getCallApiConf returns null for apiName and
			// apiKey unless another source defines them.
			context.getEnvironment().getPropertySources().addFirst(new MapPropertySource(callApi, Map.of(
					"sbapi.callApi." + callApi + ".apiURL", "http://127.0.0.1:" + server.getLocalPort() + "/json",
					"sbapi.callApi." + callApi + ".apiTimeout", "2")));
			// This is the same bean the other tests use. A key added after refresh still works
			// because getCallApiConf reads the Environment each time it is called.
			return context.getBean(MSClientUtil.class);
		}

		/**
		 * Waits up to five seconds (50 rounds of 100 ms), then asserts the exact count, so one
		 * close too many fails as well.
		 */
		void awaitClosed(int connections) throws InterruptedException {
			for (int i = 0; i < 50 && closedByClient.get() < connections; i++) {
				Thread.sleep(100);
			}
			assertEquals(connections, closedByClient.get());
		}
	}

	private static ApiRequest request(String accountNo) {
		ApiRequest request = new ApiRequest();
		request.setHeader(new ApiHeader());
		request.setBody(new ApiBody());
		request.getBody().put("accountNo", accountNo);
		return request;
	}

	@Test
	void callsTheConfiguredApi() throws Exception {
		MSClientUtil client = StubBackends.context().getBean(MSClientUtil.class);

		// callExt takes the body as raw JSON text and returns the reply as text.
		String ext = client.callExt("span-1", "[t]", "{\"accountNo\":\"0011\"}", "accounts");
		assertTrue(ext.contains("\"accountNo\":\"0011\"") && ext.contains("\"status\":\"OK\""), ext);

		ApiResponse sync = client.callRestAPISync(null, "[t]", request("0012"), "accounts");
		assertEquals("OK", sync.getBody().get("status"));
		assertEquals("0012", sync.getBody().get("accountNo"));
		ApiHeader header = sync.getHeader();
		// The expected api, key and reply type come from the accounts settings in
		// example.properties.
		assertEquals("getAccount", header.getApi());
		assertEquals("accounts-key", header.getApiKey());
		assertEquals("REQUEST", header.getReqType());
		assertEquals("8080", header.getRequestNode());
		assertEquals(client.appConfigUtils.getIp(), header.getRequestAPI());

		ApiResponse async = client.callRestAPIAsync("span-2", "[t]", request("0013"), "accounts");
		assertEquals("OK", async.getBody().get("status"));
		assertEquals("0013", async.getBody().get("accountNo"));
		// The async reply's header reads RESPONSE, while the sync reply's header repeats REQUEST.
		assertEquals("RESPONSE", async.getHeader().getReqType());

		// Text that is not JSON makes callExt throw EISException.
		assertThrows(EISException.class, () -> client.callExt(null, "[t]", "not json", "accounts"));
	}

	@Test
	void closesItsConnectionAfterEachCall() throws Exception {
		Replies replies = new Replies(OK_REQ_ID);
		MSClientUtil client = replies.client("replies");
		client.callExt(null, "[t]", "{}", "replies");
		client.callRestAPISync(null, "[t]", request("0014"), "replies");
		assertEquals("OK", client.callRestAPIAsync(null, "[t]", request("0015"), "replies").getBody().get("status"));
		// Three calls close three connections; the third test shows that an async submit and its
		// polls share one connection.
		replies.awaitClosed(3);
	}

	@Test
	void stopsPollingAPendingJobAfterTheTimeout() throws Exception {
		// The first reply supplies the reqID, and every poll after it gets PROCESS, so the job
		// never finishes.
		Replies replies = new Replies(OK_REQ_ID, "{\"body\":{\"status\":\"PROCESS\"}}");
		MSClientUtil client = replies.client("pending");
		// The ten-second preemptive bound makes the test fail, not hang, if polling ignores the
		// two-second timeout.
		EISException e = assertTimeoutPreemptively(Duration.ofSeconds(10),
				() -> assertThrows(EISException.class, () -> client.callRestAPIAsync(null, "[t]", request("0016"), "pending")));
		assertEquals("callRestAPIAsync_pending_getResponseByReqID", e.getMessage());
		// At least the submit and one poll were answered.
		assertTrue(replies.requests.get() >= 2);
		// All those requests went over one connection, which was closed once.
		replies.awaitClosed(1);
	}
}
