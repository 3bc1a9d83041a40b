package com.obmemex.smart.util;

/**
 * Perform the logic for Esptouch
 * 为智能连接用，执行发送、接受UDP包，返回自定义Result
 * 
 */
public interface IEsptouchTask {
    /**
     * Execute the EspTouch for result
     * 
     * @return the result of the task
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
