/*
 * Stand-in for JD Kepler (com.kepler.jd, not served): the answer to the web-view service's login.
 */
package com.kepler.jd.Listener;

public interface LoginListener<T> {

    void authSuccess(T token);

    void authFailed(int errorCode);
}
