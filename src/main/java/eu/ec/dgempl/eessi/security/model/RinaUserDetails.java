/*
 * Adapts an AuthUser to Spring Security's UserDetails. Username and enabled state come from the
 * wrapped user, while the authority set and a swagger flag are held here. No password is kept, and
 * the expiry checks always pass.
 */
package eu.ec.dgempl.eessi.security.model;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * 
 * The user details of RINA users.
 *
 */
public class RinaUserDetails<T extends AuthUser> implements UserDetails {

	private static final long serialVersionUID = 1L;

	/**
	 * The initializer is replaced by the constructor argument, so passing null makes
	 * getAuthorities return null.
	 */
	private Set<GrantedAuthority> authorities = new HashSet<GrantedAuthority>();
	
	private final T user;
	
	/**
	 * Defaults to false; only setSwaggerAllowed changes it.
	 */
	private boolean isSwaggerAllowed = false;
	
	public RinaUserDetails(Set<GrantedAuthority> authorities, T user) {
		this.authorities = authorities;
		this.user = user;
	}

	@Override
	public Collection<? extends GrantedAuthority> getAuthorities() {
		return authorities;
	}

	@Override
	public String getPassword() {
		// No password is held here, so null is returned.
		return null;
	}

	@Override
	public String getUsername() {
		return user.getUsername();
	}

	@Override
	public boolean isAccountNonExpired() {
		return true;
	}

	@Override
	public boolean isAccountNonLocked() {
		//The account counts as locked whenever the user is disabled
		return isEnabled();
	}

	@Override
	public boolean isCredentialsNonExpired() {
		return true;
	}

	@Override
	public boolean isEnabled() {
		return user.isEnabled();
	}
	
	
	public T getUser() {
	    return user;
	}

    
    public boolean isSwaggerAllowed() {
        return isSwaggerAllowed;
    }

    public void setSwaggerAllowed(boolean isSwaggerAllowed) {
        this.isSwaggerAllowed = isSwaggerAllowed;
    }

    public static enum ERinaAuthority implements GrantedAuthority {
        /**
         * Each constant carries its Spring role name with the ROLE_ prefix, which role-based
         * checks expect.
         */
        ADMIN("ROLE_ADMIN"), REGULAR("ROLE_REGULAR");
        
        private final String authority;
        
        private ERinaAuthority(String authority) {
            this.authority = authority;
        }
        
        @Override
        public String getAuthority() {
            return authority;
        }
    }
}
