package com.obmemex.smart.util;

/**
 * Perform the logic for Esptouch
 *
 *
 */
public interface __IEsptouchTask {
    /**
     * Interface fields are implicitly public static final, so this flag is a constant shared by
     * every implementation.
     */
    public boolean DEBUG = true;

    /**
     * Execute the EspTouch for result
     *
     * @return the object
     * @throws RuntimeException
     */
    IEsptouchResult executeForResult() throws RuntimeException;

    /**
     * Interrupt the current task
     */
    void interrupt();


    /**
     * Query the cancel result
     *
     * @return cancel result
     */
    boolean isCancelled();
}
