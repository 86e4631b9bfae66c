/*
 * A checked exception whose four constructors each pass their arguments to the matching Exception
 * constructor.
 */
package com.welriria.androidsdk.util;

public class IAPExceptionUtils extends Exception{

    /**
     * A fixed serialVersionUID keeps the serialized form compatible across compilations.
     */
    private static final long serialVersionUID = 9166472239991226598L;

    public IAPExceptionUtils() {
        super();
    }
    
    public IAPExceptionUtils(String detailMessage) {
        super(detailMessage);
    }

    public IAPExceptionUtils(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public IAPExceptionUtils(Throwable throwable) {
        super(throwable);
    }

}
