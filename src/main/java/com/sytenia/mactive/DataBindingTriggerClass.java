/*
 * Declares an empty public class with no fields or methods.
 */
package com.sytenia.mactive;

 public class DataBindingTriggerClass {}
