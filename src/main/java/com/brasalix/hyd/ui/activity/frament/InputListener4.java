/*
 * A callback interface for input events; some events carry a url string, a url with a gift id, or
 * a list position.
 */
package com.brasalix.hyd.ui.activity.frament;

public interface InputListener4 {
    public void imgSend();

    public void imgBigClick(String url);

    public void imgSmallClick(String url);

    public void imgGiftClick(String url,String giftId);

    public void imgDelete();

    public void txtClick(int position);
}
