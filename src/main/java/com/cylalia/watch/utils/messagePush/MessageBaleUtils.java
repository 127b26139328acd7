/*
 * Declares an empty class in this package; it defines no fields or methods.
 */
package com.cylalia.watch.utils.messagePush;

public class MessageBaleUtils {


}
