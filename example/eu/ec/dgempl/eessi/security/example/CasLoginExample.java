/*
 * Drives a CAS login through a provider, a filter and a three-filter chain, all in memory. The
 * provider validates tickets against CasServerStandIn and builds user details from DIRECTORY. The
 * filter adds the library's details source, success handler and a JSON failure handler. One
 * CasServerStandIn both issues the ticket and validates it, so the ticket must be issued before
 * the chain runs, and a single validation uses it up.
 */
package eu.ec.dgempl.eessi.security.example;

import java.util.Arrays;
import java.util.Collections;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletResponse;

import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.authentication.ProviderManager;
import org.springframework.security.cas.ServiceProperties;
import org.springframework.security.cas.authentication.CasAuthenticationProvider;
import org.springframework.security.cas.web.CasAuthenticationFilter;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.web.csrf.CsrfFilter;
import org.springframework.security.web.csrf.HttpSessionCsrfTokenRepository;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;

import eu.ec.dgempl.eessi.security.model.AuthUser;
import eu.ec.dgempl.eessi.security.model.RinaUserDetails;
import eu.ec.dgempl.eessi.security.model.RinaUserDetails.ERinaAuthority;
import eu.ec.dgempl.eessi.security.web.CsrfHeaderFilter;
import eu.ec.dgempl.eessi.security.web.ExceptionResponseWriter;
import eu.ec.dgempl.eessi.security.web.RinaAuthenticationSuccessHandler;
import eu.ec.dgempl.eessi.security.web.RinaCasAuthenticationDetailsSource;

/**
 * 
 * A web application's CAS login through the library's components, on one mock request:
 * arguments {@code user [serviceId]}.
 *
 */
public class CasLoginExample {

	private static final String LOGIN_PATH = "/login/cas";

	private static final String SERVICE = "http://localhost:8080" + LOGIN_PATH;

	private static final String CSRF_HEADER = "X-CSRF-TOKEN";

	/**
	 * Usernames are matched exactly; the fourth flag picks the ADMIN or REGULAR authority, and
	 * "former" is the only disabled entry.
	 */
	private static final DirectoryUser[] DIRECTORY = { new DirectoryUser("1", "admin", true, true),
			new DirectoryUser("2", "clerk", true, false), new DirectoryUser("3", "former", false, false) };

	public static void main(String[] args) throws Exception {
		CasServerStandIn casServer = new CasServerStandIn();
		ServiceProperties serviceProperties = new ServiceProperties();
		serviceProperties.setService(SERVICE);

		CasAuthenticationProvider provider = new CasAuthenticationProvider();
		provider.setKey("example-key");
		provider.setServiceProperties(serviceProperties);
		provider.setTicketValidator(casServer);
		// Maps the validated ticket's name to a directory entry: "admin" gets details with only
		// ADMIN, "clerk" with only REGULAR, and an unknown name throws UsernameNotFoundException,
		// which reaches the failure handler below.
		provider.setAuthenticationUserDetailsService(token -> {
			DirectoryUser user = Arrays.stream(DIRECTORY).filter(known -> known.getUsername().equals(token.getName()))
					.findFirst().orElseThrow(() -> new UsernameNotFoundException("Unknown user " + token.getName()));
			return new RinaUserDetails<>(Collections.singleton(
					user.isAdministrator() ? ERinaAuthority.ADMIN : ERinaAuthority.REGULAR), user);
		});
		// afterPropertiesSet checks the settings made above and throws if a required one is
		// missing, so it has to follow every setter.
		provider.afterPropertiesSet();

		CasAuthenticationFilter casFilter = new CasAuthenticationFilter();
		casFilter.setAuthenticationManager(new ProviderManager(provider));
		casFilter.setAuthenticationDetailsSource(new RinaCasAuthenticationDetailsSource(serviceProperties));
		casFilter.setAuthenticationSuccessHandler(new RinaAuthenticationSuccessHandler());
		// A failed login answers 401 with a JSON body written by ExceptionResponseWriter rather
		// than a redirect.
		casFilter.setAuthenticationFailureHandler((request, response, exception) -> {
			response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
			ExceptionResponseWriter.writeFailureResponse(response, exception);
		});
		// Must come after all setters for the same reason as on the provider.
		casFilter.afterPropertiesSet();

		MockHttpServletRequest request = new MockHttpServletRequest("GET", LOGIN_PATH);
		// AntPathRequestMatcher matches on the servlet path, so without it CsrfHeaderFilter would
		// not recognise the login request.
		request.setServletPath(LOGIN_PATH);
		// The ticket is issued for args[1] when given, else SERVICE, and CasServerStandIn accepts
		// it once and only for that service, so a serviceId the details source does not take leads
		// to a 401.
		request.setParameter("ticket", casServer.issueTicket(args[0], args.length > 1 ? args[1] : SERVICE));
		if (args.length > 1) {
			request.setParameter("serviceId", args[1]);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		// CsrfFilter runs first so a token is in the session before CsrfHeaderFilter copies it
		// into the header; a GET passes CsrfFilter without sending a token. The empty servlet ends
		// the chain after the CAS filter.
		new MockFilterChain(new HttpServlet() {}, new CsrfFilter(new HttpSessionCsrfTokenRepository()),
				new CsrfHeaderFilter(CSRF_HEADER, new AntPathRequestMatcher(LOGIN_PATH)), casFilter)
				.doFilter(request, response);

		// A login for "admin" or "clerk" prints 200 with the user as JSON, while an unknown user
		// prints 401 with the exception message.
		System.out.println("Status: " + response.getStatus());
		System.out.println(CSRF_HEADER + ": " + response.getHeader(CSRF_HEADER));
		System.out.println("Body: " + response.getContentAsString());
	}

	/**
	 * 
	 * A user of the application's in-memory directory.
	 *
	 */
	public static class DirectoryUser implements AuthUser {

		private final String id, username;

		private final boolean enabled, administrator;

		public DirectoryUser(String id, String username, boolean enabled, boolean administrator) {
			this.id = id;
			this.username = username;
			this.enabled = enabled;
			this.administrator = administrator;
		}

		@Override
		public String getId() {
			return id;
		}

		@Override
		public String getUsername() {
			return username;
		}

		@Override
		public boolean isEnabled() {
			return enabled;
		}

		@Override
		public String getInstitutionId() {
			// Every directory user reports the same institution.
			return "institution-1";
		}

		@Override
		public boolean isAdministrator() {
			return administrator;
		}
	}
}
