// Stand-in for Baidu OCR's Word: one recognised text; toString() gives the text.
package com.baidu.ocr.sdk.model;

public class Word {

    private final String mWords;

    public Word(String words) {
        mWords = words;
    }

    @Override
    public String toString() {
        return mWords;
    }
}
