package melnotro.ms.client.apiclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import melnotro.ms.StubBackends;
import melnotro.ms.utility.exeption.EISException;
import melnotro.ms.utility.model.ApiBody;
import melnotro.ms.utility.model.ApiHeader;
import melnotro.ms.utility.model.ApiRequest;
import melnotro.ms.utility.model.ApiResponse;

class MSClientUtilTest {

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

		String ext = client.callExt("span-1", "[t]", "{\"accountNo\":\"0011\"}", "accounts");
		assertTrue(ext.contains("\"accountNo\":\"0011\"") && ext.contains("\"status\":\"OK\""), ext);

		ApiResponse sync = client.callRestAPISync(null, "[t]", request("0012"), "accounts");
		assertEquals("OK", sync.getBody().get("status"));
		assertEquals("0012", sync.getBody().get("accountNo"));
		ApiHeader header = sync.getHeader();
		assertEquals("getAccount", header.getApi());
		assertEquals("accounts-key", header.getApiKey());
		assertEquals("REQUEST", header.getReqType());
		assertEquals("8080", header.getRequestNode());
		assertEquals(client.appConfigUtils.getIp(), header.getRequestAPI());

		ApiResponse async = client.callRestAPIAsync("span-2", "[t]", request("0013"), "accounts");
		assertEquals("OK", async.getBody().get("status"));
		assertEquals("0013", async.getBody().get("accountNo"));
		assertEquals("RESPONSE", async.getHeader().getReqType());

		assertThrows(EISException.class, () -> client.callExt(null, "[t]", "not json", "accounts"));
	}
}
