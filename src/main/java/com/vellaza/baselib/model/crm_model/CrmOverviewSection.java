/*
 * Declares an empty type with no fields or methods of its own.
 */
package com.vellaza.baselib.model.crm_model;

public class CrmOverviewSection {
}
