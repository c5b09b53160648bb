/*
 * Carries one boxed Boolean, so a receiver may see true, false or null.
 */
package com.braveno.app.android.event;

public class StartEventLogin {
    public Boolean login;

    public StartEventLogin(Boolean login) {
        this.login = login;
    }
}
