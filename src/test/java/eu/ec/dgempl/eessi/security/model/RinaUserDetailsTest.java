/*
 * Checks that RinaUserDetails takes username and enabled flag from the wrapped user and keeps the
 * given authorities as they are. A disabled user is reported as locked too, and the two authority
 * names carry the ROLE_ prefix.
 */
package eu.ec.dgempl.eessi.security.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Set;

import org.junit.Test;
import org.springframework.security.core.GrantedAuthority;

import eu.ec.dgempl.eessi.security.example.CasLoginExample.DirectoryUser;
import eu.ec.dgempl.eessi.security.model.RinaUserDetails.ERinaAuthority;

public class RinaUserDetailsTest {

	@Test
	public void wrapsTheApplicationUserWithItsRoles() {
		Set<GrantedAuthority> authorities = Collections.singleton(ERinaAuthority.ADMIN);
		RinaUserDetails<DirectoryUser> details = new RinaUserDetails<>(authorities, new DirectoryUser("1", "alice", true, true));
		assertEquals("alice", details.getUsername());
		assertTrue(details.isEnabled());
		assertTrue(details.isAccountNonLocked());
		assertEquals(authorities, details.getAuthorities());
		assertEquals("ROLE_ADMIN", ERinaAuthority.ADMIN.getAuthority());
		assertEquals("ROLE_REGULAR", ERinaAuthority.REGULAR.getAuthority());
	}

	@Test
	public void disabledUserIsLocked() {
		// An empty authority set is allowed; with enabled false both isEnabled and
		// isAccountNonLocked come back false.
		RinaUserDetails<DirectoryUser> details = new RinaUserDetails<>(Collections.emptySet(), new DirectoryUser("2", "bob", false, false));
		assertFalse(details.isEnabled());
		assertFalse(details.isAccountNonLocked());
	}
}
