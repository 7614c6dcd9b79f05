/*
 * Sends a GET through CsrfFilter and CsrfHeaderFilter, the latter matched to /login. On /login the
 * response header X-CSRF-TOKEN must equal the token saved in the session; on other paths it must
 * be absent.
 */
package eu.ec.dgempl.eessi.security.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.servlet.http.HttpServlet;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.web.csrf.CsrfFilter;
import org.springframework.security.web.csrf.HttpSessionCsrfTokenRepository;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;

public class CsrfHeaderFilterTest {

	/**
	 * Shared with CsrfFilter so the test can read back the token it saved for the request.
	 */
	private final HttpSessionCsrfTokenRepository repository = new HttpSessionCsrfTokenRepository();

	private final MockHttpServletResponse response = new MockHttpServletResponse();

	/**
	 * The last filter marks the request as reached, so every test also proves neither filter
	 * stopped the chain.
	 */
	private MockHttpServletRequest filter(String path) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", path);
		// The matcher compares against the servlet path, which a mock request leaves empty unless
		// set.
		request.setServletPath(path);
		new MockFilterChain(new HttpServlet() {}, new CsrfFilter(repository),
				new CsrfHeaderFilter("X-CSRF-TOKEN", new AntPathRequestMatcher("/login")),
				(req, res, chain) -> req.setAttribute("reached", true)).doFilter(request, response);
		assertEquals(true, request.getAttribute("reached"));
		return request;
	}

	@Test
	public void copiesTheSavedTokenOnLoginRequests() throws Exception {
		MockHttpServletRequest request = filter("/login");
		assertEquals(repository.loadToken(request).getToken(), response.getHeader("X-CSRF-TOKEN"));
	}

	@Test
	public void otherRequestsGetNoHeader() throws Exception {
		filter("/other");
		assertNull(response.getHeader("X-CSRF-TOKEN"));
	}
}
