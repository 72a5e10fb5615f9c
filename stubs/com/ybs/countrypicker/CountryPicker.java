/*
 * Stand-in for the country picker library, which no registry here serves: a dialog listing
 * java.util.Locale's ISO countries by their display names. It has no dial codes or flags, so it
 * hands on null and 0 for them.
 */
package com.ybs.countrypicker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * Unlike the country picker library, this dialog has no search field, and it sorts with
 * String.compareTo on names in the default locale, so a name that starts with an accented letter
 * lands after Z.
 */
public class CountryPicker extends DialogFragment {

    private static final String TITLE = "title";
    private CountryPickerListener listener;

    public static CountryPicker newInstance(String title) {
        CountryPicker picker = new CountryPicker();
        Bundle arguments = new Bundle();
        arguments.putString(TITLE, title);
        picker.setArguments(arguments);
        return picker;
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Locale[] countries = new Locale[Locale.getISOCountries().length];
        for (int i = 0; i < countries.length; i++) {
            countries[i] = new Locale("", Locale.getISOCountries()[i]);
        }
        Arrays.sort(countries, new Comparator<Locale>() {
            @Override
            public int compare(Locale a, Locale b) {
                return a.getDisplayCountry().compareTo(b.getDisplayCountry());
            }
        });
        String[] names = new String[countries.length];
        for (int i = 0; i < countries.length; i++) {
            names[i] = countries[i].getDisplayCountry();
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(TITLE))
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onSelectCountry(countries[which].getDisplayCountry(),
                                    countries[which].getCountry(), null, 0);
                        }
                    }
                })
                .create();
    }
}
