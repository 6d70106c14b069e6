/*
 * JAXB-mapped header of an API request message; with field access JAXB marshals the fields
 * directly, so the accessors below only assign and return values. ApiClientUtil takes the header
 * from the first request and sets reqType to "RESPONSE" on it when it builds the request that
 * polls for results.
 */
package melnotro.ms.client.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the order of child elements in the XML, reqType first and synasyn last; every
 * mapped field must appear in this list, so a field added to the class needs an entry here as
 * well.
 */
@XmlRootElement(name = "header")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"reqType", "api", "apiKey", "priority", "channel", "subChannel", "location", "context",
		"trusted", "requestAPI", "requestNode", "userID", "duration", "synasyn"})

public class Header {
	private String reqType;
	private String api;
	private String apiKey;
	// Primitive, so an unset priority is still marshalled, as 0, instead of being left out.
	private int priority;
	private String channel;
	private String subChannel;
	private String location;
	private String context;
	private String trusted;
	private String requestAPI;
	private String requestNode;
	private String userID;	
	// Like priority, an unset duration appears in the XML as 0.
	private long duration;
	private String synasyn;
	

	// No setter validates, trims or converts its argument.
	public void setReqType(final String reqType) {
		this.reqType = reqType;
	}

	public void setApi(final String api) {
		this.api = api;
	}

	public void setApiKey(final String apiKey) {
		this.apiKey = apiKey;
	}

	public void setChannel(final String channel) {
		this.channel = channel;
	}

	public void setSubChannel(final String subChannel) {
		this.subChannel = subChannel;
	}

	public void setLocation(final String location) {
		this.location = location;
	}

	public void setContext(final String context) {
		this.context = context;
	}
	
	public void setTrusted(final String trusted) {
		this.trusted = trusted;
	}
	public void setRequestAPI(final String requestAPI) {
		this.requestAPI = requestAPI;
	}
	public void setRequestNode(final String requestNode) {
		this.requestNode = requestNode;
	}
	public void setDuration(final long duration) {
		this.duration = duration;
	}
	public void setPriority(final int priority) {
		this.priority = priority;
	}
	public void setUserID(final String userID) {
		this.userID = userID;
	}
	
	public void setSynasyn(final String synasyn) {
		this.synasyn = synasyn;
	}	
	public String getReqType() {
		return reqType;
	}
	public String getApi() {
		return api;
	}
	public String getApiKey() {
		return apiKey;
	}
	public String getChannel() {
		return channel;
	}
	public String getSubChannel() {
		return subChannel;
	}
	public String getLocation() {
		return location;
	}
	public String getContext() {
		return context;
	}
	public String getTrusted() {
		return trusted;
	}
	public String getRequestAPI() {
		return requestAPI;
	}
	public String getRequestNode() {
		return requestNode;
	}
	public long getDuration() {
		return duration;
	}
	
	public int getPriority() {
		return priority;
	}
	public String getUserID() {
		return userID;
	}
	public String getSynasyn() {
		return synasyn;
	}
	
	
}
