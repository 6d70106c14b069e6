/*
 * Spring component that runs the mail worker pool and holds the mail settings read from sbapi
 * properties. The constructor passes the pool name and thread count to SeaThreadMain, and initMail
 * calls init once injection is complete. For each queued string, getSeaTask creates a MailTask
 * with a new NetApiProxy built from the configured URL and timeout. checkToRun accepts every
 * string.
 */
package melnotro.ms.client.email;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import melnotro.ms.client.async.pool.SeaTask;
import melnotro.ms.client.async.pool.SeaThreadMain;
import melnotro.ms.client.common.NetApiProxy;

@Component
public class MailThreadMain extends SeaThreadMain<String> {
    /**
     * api and node read the same sbapi.name property, so they hold equal values unless a setter
     * changes one of them.
     */
    @Value("${sbapi.name}")
    private String api;
    @Value("${sbapi.name}")
    private String node;
    @Value("${sbapi.callApi.apiEmail.emailAlertFrom}")
    private String fromMailServive;
    @Value("${sbapi.callApi.apiEmail.emailAlertTo}")
    private String alertTo;
    @Value("${sbapi.callApi.apiEmail.emailMsg}")
    private String msg;
    @Value("${sbapi.callApi.apiEmail.emailBody}")
    private String body;
    @Value("${sbapi.callApi.apiEmail.emailURL}")
    private String url;
    @Value("${sbapi.callApi.apiEmail.emailTimeout}")
    private int timeout;
    /**
     * When false, MailApiClient's request-based sends queue nothing, but its send of a raw string
     * still queues.
     */
    @Value("${sbapi.callApi.apiEmail.usingEmail}")
    private boolean active;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setFromMailServive(String fromMailServive) {
        this.fromMailServive = fromMailServive;
    }

    public String getFromMailServive() {
        return fromMailServive;
    }

    public String getAlertTo() {
        return alertTo;
    }

    public void setAlertTo(String alertTo) {
        this.alertTo = alertTo;
    }

    public String getApi() {
        return api;
    }

    public void setApi(final String api) {
        this.api = api;
    }

    public String getNode() {
        return node;
    }

    public void setNode(final String node) {
        this.node = node;
    }

    /**
     * Runs after field injection, so url, timeout and the templates are set before init runs.
     */
    @PostConstruct
    public void initMail() {
        init();
    }

    /**
     * The pool name again comes from sbapi.name, and emailThreadNo gives the pool size.
     */
    @Autowired
    public MailThreadMain(@Value("${sbapi.name}") final String threadName,
                          @Value("${sbapi.callApi.apiEmail.emailThreadNo}") final int size) {
        super(threadName, size);
    }

    @Override
    public SeaTask<String> getSeaTask(final String t) {
    	 // Each message gets its own proxy, so no proxy object is shared between tasks. url and
    	 // timeout are read when the task is made, so later setter changes affect only later
    	 // tasks.
    	 NetApiProxy netproxy = new NetApiProxy(url,timeout);
		 return new MailTask(t,netproxy);
    }

    @Override
    public boolean checkToRun(String t) {
        return true;
    }

    public String getUrl() {
        return url;
    }

    public int getTimeout() {
        return timeout;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public void setTimeout(final int timeout) {
        this.timeout = timeout;
    }

    @Override
    public void setActive(final boolean active) {
        this.active = active;
    }
}
