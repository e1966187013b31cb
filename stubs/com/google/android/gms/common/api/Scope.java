// Stand-in for Google Play services base (not the real library): the local services are always available.
package com.google.android.gms.common.api;

/** An OAuth scope, named by its URI. */
public final class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    @Override
    public String toString() {
        return scopeUri;
    }
}
