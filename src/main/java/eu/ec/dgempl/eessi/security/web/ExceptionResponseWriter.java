/*
 * Serializes an exception into a small JSON object of message and cause strings and writes it to
 * the servlet response.
 */
package eu.ec.dgempl.eessi.security.web;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

public class ExceptionResponseWriter {

	public static final String UNKNOWN_STRING="unknown";

	public static final String RESPONSE_KEY_MESSAGE="message";
	public static final String RESPONSE_KEY_CAUSE="cause";

	private static final ObjectMapper JSON_MAPPER = new ObjectMapper();
	
	/**
	 * Writes nothing for a null response. A null exception gives unknown for both keys; otherwise
	 * cause is present only if the exception has one. The status code is not set here.
	 */
	public static void writeFailureResponse(HttpServletResponse response, Throwable exception) throws IOException {
		if(response!=null){
			Map<String, String> errorResponse = new HashMap<>();
			if (exception != null) {
				errorResponse.put(RESPONSE_KEY_MESSAGE, exception.getMessage());
				if (exception.getCause() != null) {
					errorResponse.put(RESPONSE_KEY_CAUSE, exception.getCause().getMessage());
				}
			} else {
				errorResponse.put(RESPONSE_KEY_MESSAGE, UNKNOWN_STRING);
				errorResponse.put(RESPONSE_KEY_CAUSE, UNKNOWN_STRING);
			}
			
			response.setContentType("application/json");
			response.getWriter().write(JSON_MAPPER.writeValueAsString(errorResponse));
		}
	}

}
