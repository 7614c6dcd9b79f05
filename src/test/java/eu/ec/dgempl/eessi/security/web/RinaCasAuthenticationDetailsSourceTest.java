/*
 * Checks which service URL the details source reports. The request's serviceId is used when it is
 * accepted. The configured service is used when the parameter is absent, when the request is null,
 * or for the rejected value tried here.
 */
package eu.ec.dgempl.eessi.security.web;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.security.cas.ServiceProperties;

public class RinaCasAuthenticationDetailsSourceTest {

	/**
	 * One source built from the configured service serves every test.
	 */
	private final RinaCasAuthenticationDetailsSource source = new RinaCasAuthenticationDetailsSource(serviceProperties());

	private static ServiceProperties serviceProperties() {
		ServiceProperties serviceProperties = new ServiceProperties();
		serviceProperties.setService("http://localhost:8080/login/cas");
		return serviceProperties;
	}

	@Test
	public void takesTheServiceIdParameter() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setParameter("serviceId", "http://localhost:8080/app");
		assertEquals("http://localhost:8080/app", source.buildDetails(request).getServiceUrl());
	}

	@Test
	public void fallsBackToTheConfiguredService() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		assertEquals("http://localhost:8080/login/cas", source.buildDetails(request).getServiceUrl());
		assertEquals("http://localhost:8080/login/cas", source.buildDetails(null).getServiceUrl());
		// Port 9090 is not taken while port 8080 was in the test above, so the configured service
		// comes back.
		request.setParameter("serviceId", "http://localhost:9090/app");
		assertEquals("http://localhost:8080/login/cas", source.buildDetails(request).getServiceUrl());
	}
}
