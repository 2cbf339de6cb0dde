package com.weldaTo.trackingSystem.appServices;

import java.lang.reflect.Method;

/**
 * Calls the named public method (Object caller, Object model) of its target with a service reply.
 */
public class CallBack {

    private final Object target;
    private final String methodName;

    public CallBack(Object target, String methodName) {
        this.target = target;
        this.methodName = methodName;
    }

    public void invoke(Object model) {
        try {
            Method method = target.getClass().getMethod(methodName, Object.class, Object.class);
            method.invoke(target, this, model);
        } catch (Exception e) {
            throw new RuntimeException("CallBack " + methodName + " failed", e);
        }
    }
}
