/*
 * A single callback telling only whether generation succeeded.
 */
package com.jaltanex.katesharma.interfaces;

public interface OnDeepLinkedGenerated {
    void onDeepLinkedGenerated(boolean isGenerated);
}
