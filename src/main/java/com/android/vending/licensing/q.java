package com.android.vending.licensing;

/** The license policy interface. */
public interface q {
    /**
     * Process server response and adjust policy.
     */
    public void a(r response);
    
    /**
     * Determines whether the policy permits a license.
     */
    public boolean a();
    
    /**
     * Determines whether the user has access to the application.
     */
    public boolean b();
}
