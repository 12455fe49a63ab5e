/*
 * At process start, before any activity is created, passes the application context and package
 * name to StartupHelper.init and then calls AdNetwork.initialize.
 */
package destiny.photocollagemaker;

import android.app.Application;

import unnamed.StartupHelper;
import unnamed.AdNetwork;

public class App extends Application {

    @Override
    public void onCreate()
    {
        super.onCreate();
        StartupHelper.init(getApplicationContext(),getPackageName());
        AdNetwork.initialize(this);
    }
}
