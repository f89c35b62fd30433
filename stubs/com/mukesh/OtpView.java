// Stand-in for the OtpView widget (com.mukesh, not served): an EditText for a numeric one-time
// code of a fixed number of digits (6, or android:maxLength when the layout sets it).
package com.mukesh;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;

public class OtpView extends AppCompatEditText {

    private static final int DEFAULT_DIGITS = 6;

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLength});
        int digits = a.getInt(0, DEFAULT_DIGITS);
        a.recycle();
        setInputType(InputType.TYPE_CLASS_NUMBER);
        List<InputFilter> filters = new ArrayList<>();
        for (InputFilter filter : getFilters()) {
            if (!(filter instanceof InputFilter.LengthFilter)) {
                filters.add(filter);
            }
        }
        filters.add(new InputFilter.LengthFilter(digits));
        setFilters(filters.toArray(new InputFilter[0]));
    }
}
