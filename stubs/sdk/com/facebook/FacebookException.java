/* Stand-in for Facebook login (not the real SDK): no token at first; the login screen result Intent gives the token, a cancel or an error. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
