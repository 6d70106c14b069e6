package melnotro.ms.utility;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Reads the endpoints of the sbapi.callApi tree: sbapi.callApi.KEY.apiURL, apiName, apiKey and
 * apiTimeout.
 */
@Component
public class AppConfigPropertiesUtils {
	private static final String CALL_API = "sbapi.callApi.";
	private static final String[] CALL_API_CONF = {"apiURL", "apiName", "apiKey", "apiTimeout"};

	@Autowired
	private Environment env;

	public HashMap<String, String> getCallApiConf(String callApi) {
		HashMap<String, String> confMap = new HashMap<String, String>();
		for (String conf : CALL_API_CONF) {
			confMap.put(conf, env.getProperty(CALL_API + callApi + "." + conf));
		}
		return confMap;
	}

	/**
	 * This host's address, or the loopback address when the host name does not resolve.
	 */
	public String getIp() {
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			return InetAddress.getLoopbackAddress().getHostAddress();
		}
	}

	public String getPort() {
		return env.getProperty("server.port");
	}
}
