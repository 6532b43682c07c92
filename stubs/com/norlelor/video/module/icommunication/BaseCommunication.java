// Stand-in for the host app's module bus: the base class every module on the bus extends.
package com.norlelor.video.module.icommunication;

public abstract class BaseCommunication<T> {

    public abstract String getModuleName();

    /** Answers a request that returns a value. */
    public abstract <V> V getDataFromModule(T bean);

    /** Runs a request that returns nothing. */
    public abstract <V> void sendDataToModule(T bean, Callback<V> callback);
}
