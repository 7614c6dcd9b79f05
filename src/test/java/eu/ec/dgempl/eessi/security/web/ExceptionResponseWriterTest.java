/*
 * Checks the JSON failure body: the exception's message and its cause's message as fields, no
 * cause field when there is none, "unknown" for both when the exception is null, and no error when
 * the response is null.
 */
package eu.ec.dgempl.eessi.security.web;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

import com.fasterxml.jackson.databind.ObjectMapper;

public class ExceptionResponseWriterTest {

	/**
	 * Every write must set application/json; parsing into a Map lets a test compare exactly which
	 * fields are present.
	 */
	private Map<?, ?> write(Throwable exception) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		ExceptionResponseWriter.writeFailureResponse(response, exception);
		assertEquals("application/json", response.getContentType());
		return new ObjectMapper().readValue(response.getContentAsString(), Map.class);
	}

	@Test
	public void writesMessageAndCause() throws Exception {
		Map<?, ?> body = write(new IllegalStateException("Login failed", new RuntimeException("Ticket expired")));
		assertEquals("Login failed", body.get("message"));
		assertEquals("Ticket expired", body.get("cause"));
		assertEquals(Collections.singletonMap("message", "No cause"), write(new IllegalStateException("No cause")));
	}

	@Test
	public void writesUnknownForNoExceptionAndNothingForNoResponse() throws Exception {
		Map<?, ?> body = write(null);
		assertEquals("unknown", body.get("message"));
		assertEquals("unknown", body.get("cause"));
		// Passes as long as nothing is thrown.
		ExceptionResponseWriter.writeFailureResponse(null, new IllegalStateException());
	}
}
