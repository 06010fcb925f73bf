// Stand-in for Baidu OCR's IDCardResult: the fields the app reads from a recognised ID card.
package com.baidu.ocr.sdk.model;

public class IDCardResult {

    private final int mDirection;
    private final Word mIdNumber;
    private final Word mName;

    public IDCardResult(int direction, Word idNumber, Word name) {
        mDirection = direction;
        mIdNumber = idNumber;
        mName = name;
    }

    /** -1 when no card was found */
    public int getDirection() {
        return mDirection;
    }

    public Word getIdNumber() {
        return mIdNumber;
    }

    public Word getName() {
        return mName;
    }
}
