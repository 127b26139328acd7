/*
 * Compares HomeBeanEntity objects by getIndex in ascending order, so sorting puts the smallest
 * index first; both arguments must be HomeBeanEntity objects, or the cast throws.
 */
package com.sytenia.mactive.utils;

import com.sytenia.mactive.entity.HomeBeanEntity;

import java.util.Comparator;

public class SorrtByIndex implements Comparator {
    public int compare(Object o1, Object o2) {
        HomeBeanEntity s1 = (HomeBeanEntity) o1;
        HomeBeanEntity s2 = (HomeBeanEntity) o2;
        if (s1.getIndex() < s2.getIndex()) {
            return -1;
        } else if (s1.getIndex() == s2.getIndex()) {
            return 0;
        } else {
            return 1;
        }
    }
}
