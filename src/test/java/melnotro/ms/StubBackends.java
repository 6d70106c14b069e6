package melnotro.ms;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.MutablePropertySources;
import org.springframework.core.io.support.ResourcePropertySource;

import backend.BackendStub;

/**
 * Starts the stand-in once for all the tests, and the context that a service scanning
 * melnotro.ms builds with the example's properties, pointed at it.
 */
public final class StubBackends {
	public static final List<String> printed = new CopyOnWriteArrayList<>();
	private static int port;
	private static AnnotationConfigApplicationContext context;

	public static synchronized String url(String path) throws IOException {
		if (port == 0) {
			port = new BackendStub(printed::add).start(0);
		}
		return "http://127.0.0.1:" + port + path;
	}

	public static synchronized ApplicationContext context() throws IOException {
		if (context == null) {
			url("/");
			context = new AnnotationConfigApplicationContext();
			MutablePropertySources sources = context.getEnvironment().getPropertySources();
			sources.addFirst(new ResourcePropertySource("classpath:example.properties"));
			sources.addFirst(new MapPropertySource("stub", Map.of("stub.port", port)));
			context.scan("melnotro.ms");
			context.refresh();
		}
		return context;
	}

	/** The first line the stand-in printed with all the given texts, waiting up to ten seconds. */
	public static String awaitPrinted(String... texts) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (String line : printed) {
				if (List.of(texts).stream().allMatch(line::contains)) {
					return line;
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	/** A port on which nothing listens. */
	public static int deadPort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
