package com.evvenix.android.evvenix;

public class SuggestionList {
    private String suggestion;

    public SuggestionList(String suggestion) {
        this.suggestion = suggestion;
    }

    // what the suggestion adapter shows and filters on
    @Override
    public String toString() {
        return suggestion;
    }
}
