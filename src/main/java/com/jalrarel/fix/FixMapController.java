/*
 * Declares an empty public class with no fields or methods.
 */
package com.jalrarel.fix;

public class FixMapController {

}
