/*
 * Checks that RinaAuthenticationSuccessHandler always answers 200 without a redirect. A
 * CasAuthenticationToken holding RinaUserDetails gets the user written as JSON. Any other
 * authentication gets an empty body.
 */
package eu.ec.dgempl.eessi.security.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;
import java.util.Map;

import org.jasig.cas.client.validation.AssertionImpl;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.cas.authentication.CasAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.savedrequest.HttpSessionRequestCache;

import com.fasterxml.jackson.databind.ObjectMapper;

import eu.ec.dgempl.eessi.security.example.CasLoginExample.DirectoryUser;
import eu.ec.dgempl.eessi.security.model.RinaUserDetails;
import eu.ec.dgempl.eessi.security.model.RinaUserDetails.ERinaAuthority;

public class RinaAuthenticationSuccessHandlerTest {

	private final MockHttpServletRequest request = new MockHttpServletRequest("GET", "/login/cas");

	private final MockHttpServletResponse response = new MockHttpServletResponse();

	/**
	 * Shared checks: status 200 and no Location header, so neither case may redirect.
	 */
	private String respond(Authentication authentication) throws Exception {
		new RinaAuthenticationSuccessHandler().onAuthenticationSuccess(request, response, authentication);
		assertEquals(200, response.getStatus());
		assertNull(response.getHeader("Location"));
		return response.getContentAsString();
	}

	@Test
	public void answersCasLoginWithTheUserAsJson() throws Exception {
		// A saved request is the case in which a redirecting handler would send the client back;
		// saving one first shows this handler still answers in place.
		new HttpSessionRequestCache().saveRequest(request, response);
		RinaUserDetails<DirectoryUser> details = new RinaUserDetails<>(Collections.singleton(ERinaAuthority.REGULAR),
				new DirectoryUser("7", "alice", true, false));
		// The same details serve as principal and user details, and both they and the assertion
		// name "alice", which must come back as the JSON username field.
		Authentication authentication = new CasAuthenticationToken("key", details, "ST-1", details.getAuthorities(),
				details, new AssertionImpl("alice"));
		Map<?, ?> user = new ObjectMapper().readValue(respond(authentication), Map.class);
		assertEquals("alice", user.get("username"));
	}

	@Test
	public void otherAuthenticationGetsEmptyBody() throws Exception {
		// A username and password token is not a CAS login, so the body stays empty while the
		// status is still 200.
		assertEquals("", respond(new UsernamePasswordAuthenticationToken("alice", "secret")));
	}
}
