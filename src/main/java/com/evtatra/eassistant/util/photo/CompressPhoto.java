/*
 * Declares an empty public class with no fields or methods.
 */
package com.evtatra.eassistant.util.photo;

public class CompressPhoto {
}
