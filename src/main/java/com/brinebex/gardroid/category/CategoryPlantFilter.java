/*
 * One class serving as both an RxJava Predicate over plants and an AccessibilityViewCommand, each
 * role reading the stored target and value differently. As a predicate, target must be a
 * CategoryServiceImpl, and kind picks one of eight static checks that each get the service, the
 * int value and the plant; kinds above 6 all use admitsPlant. As an accessibility command, target
 * must be a SideSheetBehavior, and perform passes it, value, the view and the arguments to
 * SideSheetBehavior.a without looking at kind.
 */
package com.brinebex.gardroid.category;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.brinebex.gardroid.model.pojo.Plant;

import io.reactivex.rxjava3.functions.Predicate;

/**
 * Shared plant predicate and accessibility command; the kind selects which check is applied.
 */
public final class CategoryPlantFilter implements Predicate, AccessibilityViewCommand {
    public final int kind;
    public final Object target;
    public final int value;

    public CategoryPlantFilter(Object target, int value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        return SideSheetBehavior.a((SideSheetBehavior) target, value, view, arguments);
    }

    @Override
    public final boolean test(Object o) {
        // An instance built for the accessibility role throws ClassCastException here, as does any
        // input that is not a Plant.
        CategoryServiceImpl service = (CategoryServiceImpl) target;
        Plant plant = (Plant) o;
        switch (kind) {
            case 0:
                return CategoryServiceImpl.acceptsPlant(service, value, plant);
            case 1:
                return CategoryServiceImpl.includesPlant(service, value, plant);
            case 2:
                return CategoryServiceImpl.containsPlant(service, value, plant);
            case 3:
                return CategoryServiceImpl.keepsPlant(service, value, plant);
            case 4:
                return CategoryServiceImpl.allowsPlant(service, value, plant);
            case 5:
                return CategoryServiceImpl.selectsPlant(service, value, plant);
            case 6:
                return CategoryServiceImpl.matchesPlant(service, value, plant);
            default:
                return CategoryServiceImpl.admitsPlant(service, value, plant);
        }
    }
}
