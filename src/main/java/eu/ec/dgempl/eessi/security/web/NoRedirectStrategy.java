/*
 * Swallows redirects, so a handler using this strategy leaves the response free for a body instead
 * of sending a redirect.
 */
package eu.ec.dgempl.eessi.security.web;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.web.RedirectStrategy;

/**
 * A redirect strategy that does nothing.
 * 
 *
 */
public class NoRedirectStrategy implements RedirectStrategy {

	@Override
	public void sendRedirect(HttpServletRequest request, HttpServletResponse response, String url) throws IOException {
		//Do nothing
	}

}
