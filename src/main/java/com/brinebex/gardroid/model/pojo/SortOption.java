/*
 * Describes one sortable choice by a fixed id and display name, with a mutable order value that
 * the caller switches between states.
 */
package com.brinebex.gardroid.model.pojo;

/**
 * One way to sort a list. order is 0 when this is not the active sort, 1 for ascending and 2 for
 * descending.
 */
public class SortOption {

    private final int sortId;
    private final String name;
    private int order;

    public SortOption(int sortId, String name) {
        this.sortId = sortId;
        this.name = name;
    }

    public int getSortId() {
        return sortId;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Takes any int without checking it against 0, 1 and 2.
     */
    public void setOrder(int order) {
        this.order = order;
    }
}
