// Stand-in for the OtpView widget (com.mukesh, not served): an EditText for a numeric one-time
// code of a fixed number of digits (6, or android:maxLength when the layout sets it).
package com.mukesh;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class OtpView extends AppCompatEditText {

    private static final int DEFAULT_DIGITS = 6;

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        boolean hasLength = false;
        for (InputFilter filter : getFilters()) {
            hasLength |= filter instanceof InputFilter.LengthFilter;
        }
        if (!hasLength) {
            InputFilter[] filters = new InputFilter[getFilters().length + 1];
            System.arraycopy(getFilters(), 0, filters, 0, getFilters().length);
            filters[filters.length - 1] = new InputFilter.LengthFilter(DEFAULT_DIGITS);
            setFilters(filters);
        }
    }
}
