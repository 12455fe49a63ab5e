package destiny.photocollagemaker;

import android.app.Application;

import unnamed.StartupHelper;
import unnamed.fb;

public class App extends Application {

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Application.onCreate runs once per process, before any activity starts.
        StartupHelper.init(getApplicationContext(),getPackageName());
        fb.d(this);
    }
}
