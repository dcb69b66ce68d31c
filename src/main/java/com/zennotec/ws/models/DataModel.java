package com.zennotec.ws.models;

/**
 * A drawer entry, known by its name.
 */
public class DataModel {

    private String name;

    public String getName() {
        return name;
    }
}
