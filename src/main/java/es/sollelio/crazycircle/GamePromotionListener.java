/*
 * Promotion.Listener that logs both outcomes and, on failure, clears the application's shared
 * _promotion so it cannot be shown; success only logs and leaves _promotion unchanged.
 */
package es.sollelio.crazycircle;

import android.util.Log;

import com.veldanix.promotion.Promotion;

class GamePromotionListener implements Promotion.Listener {

    final CoronaApplication application;

    GamePromotionListener(CoronaApplication application) {
        this.application = application;
    }

    @Override
    public void onPromotionLoaded(Promotion promotion) {
        Log.d("Game", "onPromotionLoaded");
    }

    @Override
    public void onPromotionFailedToLoad(Promotion promotion, int error) {
        Log.d("Game", "onPromotionFailedToLoad");
        application._promotion = null;
    }
    
}
