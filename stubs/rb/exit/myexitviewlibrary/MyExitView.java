package rb.exit.myexitviewlibrary;

// Stand-in for the MyExitView exit-ad library: shows no exit screen, it closes the remembered
// activity.

import android.app.Activity;

public class MyExitView {

    private static Activity activity;

    public static void init(Activity activity) {
        MyExitView.activity = activity;
    }

    public static void OpenExitScreen() {
        activity.finish();
    }
}
