/*
 * This Promotion callback logs both outcomes, and on a failed load it sets its owner's _promotion
 * field to null so the ad stops reporting as available.
 */
package com.veldanix.crazycircle;

import android.util.Log;

import com.veldanix.promotion.Promotion;

class PromotionListener implements Promotion.Listener {

    PromotionListener(CoronaApplication owner) {
        this.owner = owner;
    }

    final CoronaApplication owner;

    @Override
    public void onPromotionLoaded(Promotion promotion) {
        Log.d("Game", "onPromotionLoaded");
    }

    @Override
    public void onPromotionFailedToLoad(Promotion promotion, int errorCode) {
        Log.d("Game", "onPromotionFailedToLoad");
        owner._promotion = null;
    }
}
