/*
 * Read-only contract for an authenticated user: identity, enabled flag, institution and
 * administrator flag.
 */
package eu.ec.dgempl.eessi.security.model;

public interface AuthUser {
    
    
    public String getId();
    
    public String getUsername();

    public boolean isEnabled();

    public String getInstitutionId();

    public boolean isAdministrator();
    
    
    
}
