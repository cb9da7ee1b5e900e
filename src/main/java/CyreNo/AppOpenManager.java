package CyreNo;

import android.app.Application;

/**
 * Created by GamePreferences when the app starts and held in GameUtils.appOpenManager. The app
 * asks it for nothing, so it only keeps the application.
 */
public class AppOpenManager {
    private final Application application;

    public AppOpenManager(Application application) {
        this.application = application;
    }
}
