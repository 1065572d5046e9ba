/*
 * A checked exception that only forwards each of its four constructors' arguments to the matching
 * Exception constructor.
 */
package com.dorvatia.library.crash;

public class DorvatiaException extends Exception {
    public DorvatiaException() {
    }

    public DorvatiaException(String detailMessage) {
        super(detailMessage);
    }

    public DorvatiaException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DorvatiaException(Throwable throwable) {
        super(throwable);
    }
}
