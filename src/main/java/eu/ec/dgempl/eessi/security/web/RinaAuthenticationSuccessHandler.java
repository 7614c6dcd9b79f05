/*
 * Handles a successful login by running Spring's saved-request success logic with redirects
 * suppressed, then writing the logged-in user as JSON. The NoRedirectStrategy set in the
 * constructor keeps the response uncommitted, so the body can still be written. Only a CAS token
 * carrying RinaUserDetails produces a body; any other authentication leaves it empty.
 */
package eu.ec.dgempl.eessi.security.web;

import com.fasterxml.jackson.databind.ObjectMapper;

import eu.ec.dgempl.eessi.security.model.AuthUser;
import eu.ec.dgempl.eessi.security.model.RinaUserDetails;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.security.cas.authentication.CasAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.web.authentication.SavedRequestAwareAuthenticationSuccessHandler;
import org.springframework.stereotype.Component;

@Component
public class RinaAuthenticationSuccessHandler extends SavedRequestAwareAuthenticationSuccessHandler {

	private final Logger logger = LogManager.getLogger(RinaAuthenticationSuccessHandler.class);
	
	private static final ObjectMapper jsonMapper = new ObjectMapper();
	
	public RinaAuthenticationSuccessHandler() {
		setRedirectStrategy(new NoRedirectStrategy());
	}
	
	@Override
	public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response, Authentication authentication) throws ServletException, IOException {
		// Runs first so its saved-request and session-attribute cleanup happens; its redirect does
		// nothing here.
		super.onAuthenticationSuccess(request, response, authentication);
		writeUserResponse(response, authentication);
	}
	
	protected void writeUserResponse(HttpServletResponse response, Authentication authentication) throws IOException {
        // isAssignableFrom on the runtime class passes only when that class is exactly
        // CasAuthenticationToken, not a subclass. The same holds for RinaUserDetails below.
        if (authentication != null && authentication.getClass().isAssignableFrom(CasAuthenticationToken.class)) {
			CasAuthenticationToken casAuth = (CasAuthenticationToken) authentication;
			UserDetails userDetails = casAuth.getUserDetails();
			if (userDetails != null && userDetails.getClass().isAssignableFrom(RinaUserDetails.class)) {
	            logger.info("RinaUserDetails obtained from security context. Going to set the context data.");
				RinaUserDetails<AuthUser> rinaUserDetails = (RinaUserDetails<AuthUser>) userDetails;
				response.setHeader("Content-Type", "application/json");
				// Serializes the whole AuthUser, so by default each public getter it exposes ends
				// up in the response.
				response.getWriter().write(jsonMapper.writeValueAsString(rinaUserDetails.getUser()));
			}
		}
	}

}
