/*
 * Stand-in for the country picker library's listener, which no registry here serves.
 */
package com.ybs.countrypicker;

public interface CountryPickerListener {
    void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID);
}
