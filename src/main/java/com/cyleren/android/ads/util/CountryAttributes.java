/*
 * Defines exactly two constants, INCLUDE and EXCLUDE, carrying no fields.
 */
package com.cyleren.android.ads.util;

public enum CountryAttributes {


    INCLUDE(), EXCLUDE();

    private CountryAttributes() {

    }

}
