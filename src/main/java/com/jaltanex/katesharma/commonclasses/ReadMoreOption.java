/*
 * Subclasses the UI library's read-more helper and its builder, so that building from this package
 * yields this package's type, created from the builder's inherited context.
 */
package com.jaltanex.katesharma.commonclasses;

import android.content.Context;

/**
 * The app's name for the UI library's "read more" helper.
 */
public class ReadMoreOption extends com.razrcorp.customui.ReadMoreOption {

    ReadMoreOption(Context context) {
        super(context);
    }

    public static class Builder extends com.razrcorp.customui.ReadMoreOption.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public ReadMoreOption build() {
            return new ReadMoreOption(context);
        }
    }
}
