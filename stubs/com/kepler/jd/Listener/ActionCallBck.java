/*
 * Stand-in for JD Kepler (com.kepler.jd, not served): the answer to the web-view service's
 * checkLoginState, onDateCall when signed in and onErrCall when not.
 */
package com.kepler.jd.Listener;

public interface ActionCallBck {

    boolean onDateCall(int key, String info);

    boolean onErrCall(int key, String error);
}
