// Stand-in for JPush's JPushInterface: no push service here, setAlias only logs the alias.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    public static void setAlias(Context context, int sequence, String alias) {
        Log.i("JPushInterface", "setAlias " + sequence + ": " + alias);
    }
}
