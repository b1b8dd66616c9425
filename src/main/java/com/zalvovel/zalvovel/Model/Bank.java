/*
 * Immutable pair of an id and a display name, both fixed by the constructor.
 */
package com.zalvovel.zalvovel.Model;

public class Bank {

    private String id;
    private String name;

    public Bank(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    // spinners show this
    @Override
    public String toString() {
        // Returns the name as given, so a null name yields null here.
        return name;
    }
}
