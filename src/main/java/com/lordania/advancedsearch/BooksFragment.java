/*
 * Inflates the fragment_books layout as this fragment's view, passing false so the framework, not
 * the inflater, attaches it to the container.
 */
package com.lordania.advancedsearch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BooksFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_books, container,false);

        return view;
    }

}
