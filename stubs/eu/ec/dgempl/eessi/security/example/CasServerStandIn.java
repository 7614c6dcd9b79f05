package eu.ec.dgempl.eessi.security.example;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.jasig.cas.client.validation.Assertion;
import org.jasig.cas.client.validation.AssertionImpl;
import org.jasig.cas.client.validation.TicketValidationException;
import org.jasig.cas.client.validation.TicketValidator;

/**
 * 
 * A stand-in for the CAS server, a sign-in service that is not rebuilt here: it issues a service
 * ticket for a user and a service, and validates a ticket once, for the service it was issued for.
 *
 */
public class CasServerStandIn implements TicketValidator {

	private final Map<String, String[]> tickets = new HashMap<>();

	public String issueTicket(String username, String service) {
		String ticket = "ST-" + UUID.randomUUID();
		tickets.put(ticket, new String[] { username, service });
		return ticket;
	}

	@Override
	public Assertion validate(String ticket, String service) throws TicketValidationException {
		String[] issued = tickets.remove(ticket);
		if (issued == null || !issued[1].equals(service)) {
			throw new TicketValidationException("Ticket " + ticket + " not recognized for service " + service);
		}
		return new AssertionImpl(issued[0]);
	}
}
