/*
 * Compares BluetoothEntity objects by getRssi in descending order, so the strongest signal sorts
 * first; for example, -40 comes before -70.
 */
package com.sytenia.mactive.utils;

import com.sytenia.mactive.entity.BluetoothEntity;

import java.util.Comparator;

public class SorrtByRssi implements Comparator {
    public int compare(Object o1, Object o2) {
        BluetoothEntity s1 = (BluetoothEntity) o1;
        BluetoothEntity s2 = (BluetoothEntity) o2;
        if (s1.getRssi() < s2.getRssi()) {
            return 1;
        } else if (s1.getRssi() == s2.getRssi()) {
            return 0;
        } else {
            return -1;
        }
    }
}
