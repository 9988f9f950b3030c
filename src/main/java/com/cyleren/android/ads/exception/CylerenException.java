/*
 * Unchecked exception type for ad errors, offering the four standard RuntimeException constructors
 * that hand message and cause straight to the superclass.
 */
package com.cyleren.android.ads.exception;

public class CylerenException  extends RuntimeException
{
	public CylerenException()
    {
        super();
    }

    public CylerenException(String message)
    {
        super(message);
    }

    public CylerenException(String message, Throwable ex)
    {
        super(message, ex);
    }

    public CylerenException(Throwable cause)
    {
        super(cause);
    }
}
