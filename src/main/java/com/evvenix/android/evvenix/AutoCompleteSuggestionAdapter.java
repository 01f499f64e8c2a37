/*
 * Shows SuggestionList items in a one-line dropdown; ArrayAdapter filters and displays each item
 * by its toString, which returns the suggestion text.
 */
package com.evvenix.android.evvenix;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class AutoCompleteSuggestionAdapter extends ArrayAdapter<SuggestionList> {

    public AutoCompleteSuggestionAdapter(Context context, List<SuggestionList> suggestions) {
        super(context, android.R.layout.simple_dropdown_item_1line, suggestions);
    }
}
