/*
 * RxJava Function that casts its input to a List and passes it, with the stored category id, to
 * one of four static CategoryServiceImpl list methods picked by kind: 0, 1 and 2 each have their
 * own method, and any other value uses transformCategoryList.
 */
package com.brinebex.gardroid.category;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

/**
 * Shared list mapping by category id; the kind selects which mapping is applied.
 */
public final class CategoryIdListMapper implements Function {
    public final int kind;
    public final int categoryId;

    public CategoryIdListMapper(int categoryId, int kind) {
        this.kind = kind;
        this.categoryId = categoryId;
    }

    @Override
    public final Object apply(Object o) {
        // Any input that is not a List throws ClassCastException here, before kind is looked at.
        List list = (List) o;
        switch (kind) {
            case 0:
                return CategoryServiceImpl.mapCategoryList(categoryId, list);
            case 1:
                return CategoryServiceImpl.convertCategoryList(categoryId, list);
            case 2:
                return CategoryServiceImpl.buildCategoryList(categoryId, list);
            default:
                return CategoryServiceImpl.transformCategoryList(categoryId, list);
        }
    }
}
