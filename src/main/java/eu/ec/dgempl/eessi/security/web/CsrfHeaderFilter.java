/*
 * Gives clients the CSRF token by copying it into a response header whose name is set in the
 * constructor, but only on requests the login matcher accepts. The token is read from the request
 * attribute keyed by the CsrfToken class name. This filter must therefore run after the filter
 * that stores the token there, or no header is added.
 */
package eu.ec.dgempl.eessi.security.web;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.security.web.csrf.CsrfToken;
import org.springframework.security.web.util.matcher.RequestMatcher;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * 
 * A filter copying the csrf token to an HTTP response header.
 *
 */
public class CsrfHeaderFilter extends OncePerRequestFilter {

    private static final Logger logger = LogManager.getLogger(CsrfHeaderFilter.class);
    
	private final String headerName;
	
	private RequestMatcher loginFilterMatcher;
	
	public CsrfHeaderFilter(String headerName, RequestMatcher loginFilterMatcher) {
		this.headerName=headerName;
		this.loginFilterMatcher=loginFilterMatcher;
	}
	
	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
		//Only add this value for requests matched by the login matcher
		if(loginFilterMatcher.matches(request)){
			CsrfToken csrf = (CsrfToken) request.getAttribute(CsrfToken.class.getName());
		    if (csrf != null) {
		    	logger.info("Setting the {} header.", headerName);
		    	response.addHeader(headerName,csrf.getToken());
		    }
		}
	    // Always reached, so requests outside the matcher or without a token pass on unchanged.
	    filterChain.doFilter(request, response);
	}

}
