/*
 * Holds the outcome of a client call as plain strings: a status plus the request1, response1,
 * request2, result, exception and reqId values. Each is set and read through its own accessor,
 * with no checks.
 */
package melnotro.ms.client.common;

public class ApiClientResult {
    /**
     * Candidate values for status; this class itself never assigns them.
     */
    public static final String SEND_REQUEST_OK = "SEND_REQUEST_OK";
    public static final String SEND_REQUEST_ERROR = "SEND_REQUEST_ERROR";
    public static final String SEND_GET_RESULT_OK = "SEND_GET_RESULT_OK";
    public static final String SEND_GET_RESULT_ERROR = "SEND_GET_RESULT_ERROR";
    public static final String OVER_TIME = "OVER_TIME";
    public static final String SUCCESS = "SUCCESS";
    public static final String RUNTIME_ERROR = "RUNTIME_ERROR";

    /**
     * Free text: nothing here limits it to the constants above, and every field starts out null.
     */
    private String status;
    private String request1;
    private String response1;
    private String request2;
    private String result;
    private String exception;
    private String reqId;

    public void setStatus(final String status) {
        this.status = status;
    }

    public void setRequest1(final String request1) {
        this.request1 = request1;
    }

    public void setResponse1(final String response1) {
        this.response1 = response1;
    }

    public void setRequest2(final String request2) {
        this.request2 = request2;
    }

    public void setResult(final String result) {
        this.result = result;
    }

    public void setException(final String exception) {
        this.exception = exception;
    }

    public void setReqId(final String reqId) {
        this.reqId = reqId;
    }

    public String getStatus() {
        return status;
    }

    public String getRequest1() {
        return request1;
    }

    public String getResponse1() {
        return response1;
    }

    public String getRequest2() {
        return request2;
    }

    public String getResult() {
        return result;
    }

    public String getException() {
        return exception;
    }

    public String getReqId() {
        return reqId;
    }
}
