// Stand-in for Baidu OCR's OCRError: a failed OCR call.
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {

    public OCRError(String message) {
        super(message);
    }
}
