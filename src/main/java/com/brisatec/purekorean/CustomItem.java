package com.brisatec.purekorean;

/**
 * One word and its meaning, as a row of the list shows them.
 */
public class CustomItem {

    private String word;
    private String mean;

    public CustomItem(String word, String mean) {
        this.word = word;
        this.mean = mean;
    }

    public String getWord() {
        return word;
    }

    public String getMean() {
        return mean;
    }
}
