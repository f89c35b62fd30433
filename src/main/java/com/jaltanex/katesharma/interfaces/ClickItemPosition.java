/*
 * Click callback carrying a parent position, a child position and an untyped item.
 */
package com.jaltanex.katesharma.interfaces;

public interface ClickItemPosition {
    void clickOnItem(int mainPosition, int childPos, Object content);
}
