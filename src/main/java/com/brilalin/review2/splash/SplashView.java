/*
 * Adds jumpToLogin to BaseView so the update presenter can leave the splash screen.
 */
package com.brilalin.review2.splash;

import com.brilalin.review.appframe.base.BaseView;

public interface SplashView extends BaseView {
    void jumpToLogin();
}
