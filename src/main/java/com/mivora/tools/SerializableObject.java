/*
 * Wraps any object in a Serializable holder so it can go into an Intent extra; the held object
 * must itself be serializable.
 */
package com.mivora.tools;

import java.io.Serializable;

/**
 * 用于 Intent 传递对象（如 List<Map>）
 */
public class SerializableObject implements Serializable {

    private Object object;

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
