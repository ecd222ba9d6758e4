/*
 * Declares an empty type with no fields or methods of its own.
 */
package com.vellaza.baselib.model.booking_model;

public class Slot {
}
