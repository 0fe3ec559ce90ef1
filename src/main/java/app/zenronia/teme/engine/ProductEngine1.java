/*
 * Lazily creates and hands out one shared instance, which holds only a log tag. Creation uses
 * double-checked locking on SingletonUtils.class.
 */
package app.zenronia.teme.engine;

import com.util.SingletonUtils;

public class ProductEngine1 {
    public String TAG = "ProductEngine";
    private static ProductEngine1 instance = null;

    public static ProductEngine1 getInstance() {
        if (instance == null) {
            synchronized (SingletonUtils.class) {
                if (instance == null) {
                    instance = new ProductEngine1();
                }
            }
        }
        return instance;
    }
}
