/*
 * SecondLevelAdapter passes parent 0, the card's position, the card's data and a Callback that
 * rebinds that card.
 */
package com.jaltanex.katesharma.interfaces;

import com.jaltanex.katesharma.homepage.SecondLevelAdapter;
import com.jaltanex.katesharma.models.sqlite.BucketContentsData;

public interface ClickItemPositionHome {
    void clickOnItem(int parentPos, int childPosition, BucketContentsData data, SecondLevelAdapter.Callback callback);
}
