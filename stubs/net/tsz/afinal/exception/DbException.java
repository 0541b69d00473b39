// Stand-in for afinal: a FinalDb failure.
package net.tsz.afinal.exception;

public class DbException extends RuntimeException {

    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
