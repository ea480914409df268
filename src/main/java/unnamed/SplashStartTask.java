/*
 * Runnable that calls Splash.proceed for the stored splash screen on whichever thread runs it.
 */
package unnamed;

import com.syridor.coreslight.ui.Splash;

public class SplashStartTask implements Runnable {
    public SplashStartTask(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void run() {
        Splash.proceed(this.splash);
    }

    final Splash splash;
}
