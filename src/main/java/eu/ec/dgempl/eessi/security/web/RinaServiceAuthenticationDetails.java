/*
 * Immutable holder for the per-request service URL, handed back unchanged through getServiceUrl.
 */
package eu.ec.dgempl.eessi.security.web;

import org.springframework.security.cas.web.authentication.ServiceAuthenticationDetails;

public class RinaServiceAuthenticationDetails implements ServiceAuthenticationDetails{

	private static final long serialVersionUID = 1L;

	private final String serviceUrl;
	
	public RinaServiceAuthenticationDetails(String serviceUrl){
		this.serviceUrl=serviceUrl;
	}
	
	@Override
	public String getServiceUrl() {
		return serviceUrl;
	}

}
