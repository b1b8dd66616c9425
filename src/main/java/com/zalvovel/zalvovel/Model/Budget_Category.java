/*
 * Top level of a category tree: a Budget_Category holds Child nodes, each Child holds Child_
 * leaves, and Child_ has no child list, so the tree is at most three levels deep.
 */
package com.zalvovel.zalvovel.Model;

import java.util.ArrayList;
import java.util.List;

public class Budget_Category {

    private String id;
    private String name;
    private String parentId;
    private String cattype;
    /**
     * Starts as an empty list, so getChildren stays non-null unless setChildren is given null.
     */
    private List<Child> children = new ArrayList<>();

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

    public List<Child> getChildren() {
        return children;
    }

    public void setChildren(List<Child> children) {
        this.children = children;
    }
}
