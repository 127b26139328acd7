/*
 * Nested data holder for three integer settings, each defaulting to zero.
 */
package com.cylalia.watch.contrs;

public class TimeUnitSet {

    public static class TimeUnitSetData {
        public int Sett1 = 0;
        public int Sett2 = 0;
        public int Sett3 = 0;
    }
}
