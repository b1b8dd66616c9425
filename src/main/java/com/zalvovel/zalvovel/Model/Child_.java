/*
 * Leaf of the category tree: same id, name, parentId and cattype fields as the levels above but no
 * child list, so nesting stops here.
 */
package com.zalvovel.zalvovel.Model;

public class Child_ {

    private String id;
    private String name;
    /**
     * parentId is write-only in this class.
     */
    private String parentId;
    private String cattype;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getCattype() {
        return cattype;
    }

    public void setCattype(String cattype) {
        this.cattype = cattype;
    }
}
