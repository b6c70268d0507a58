/*
 * Checked exception for these utilities, with a subclass for logon failures.
 */
package com.ixdaria.afc.util;

public class UtilException extends Exception {

    public UtilException() {
        super("Unspecified Exchange exception");
    }

    public UtilException(String msg) {
        super(msg);
    }

    /**
     * Reads cause.getMessage(), so cause must be non-null; the cause is folded into the text, not
     * attached, so getCause stays unset.
     */
    public UtilException(String msg, Throwable cause) {
        super(msg + " " + cause.getMessage());
    }

    public static class AccountRestrictionException extends UtilException {

        public AccountRestrictionException() {
            this("Logon failure!");
        }

        public AccountRestrictionException(String msg) {
            super(msg);
        }

        public AccountRestrictionException(String msg, Throwable cause) {
            super(msg, cause);
        }
    }
}
