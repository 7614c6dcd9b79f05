/*
 * Builds the CAS service URL for each authentication request, defaulting to the configured
 * service.
 */
package eu.ec.dgempl.eessi.security.web;

import java.net.URI;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.security.authentication.AuthenticationDetailsSource;
import org.springframework.security.cas.ServiceProperties;

public class RinaCasAuthenticationDetailsSource implements AuthenticationDetailsSource<HttpServletRequest, RinaServiceAuthenticationDetails> {

	private final Logger logger = LogManager.getLogger(RinaCasAuthenticationDetailsSource.class);
	
	private static final String SERVICE_ID_PARAMETER="serviceId";
	
	private ServiceProperties serviceProperties;
	
	public RinaCasAuthenticationDetailsSource(ServiceProperties serviceProperties){
		this.serviceProperties = serviceProperties;
	}
	
	@Override
	public RinaServiceAuthenticationDetails buildDetails(HttpServletRequest context) {
		String serviceId = serviceProperties.getService();
		if (context != null && context.getParameterMap().containsKey(SERVICE_ID_PARAMETER)
				&& context.getParameter(SERVICE_ID_PARAMETER).startsWith(URI.create(serviceId).resolve("/").toString())) {
			logger.debug("Found '{}' parameter in the request. Setting the service ID from the parameter.", SERVICE_ID_PARAMETER);
			serviceId = context.getParameter(SERVICE_ID_PARAMETER);
		}
		
		return new RinaServiceAuthenticationDetails(serviceId);
	}

}
