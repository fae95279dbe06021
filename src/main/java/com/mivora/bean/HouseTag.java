/*
 * Carries a single tag name with a getter and setter.
 */
package com.mivora.bean;

public class HouseTag {

    /**
     * name : string
     */

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
