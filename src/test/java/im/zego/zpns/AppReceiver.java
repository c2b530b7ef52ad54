/*
 * Collects the broadcasts the SDK sends to the app during tests. install clears the dispatcher's
 * cached static and empties the queue, onReceive fills the queue from whichever thread delivers,
 * and next drains it while pumping the main looper. A test calls install first, then next once for
 * each broadcast it expects.
 */
package im.zego.zpns;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import im.zego.zpns.internal.dispatcher.ZPNsBroadcastDispatcher;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The app's receiver for the SDK's action, as the tests play the app. It records each intent it
 * gets and the thread that got it.
 */
public class AppReceiver extends BroadcastReceiver {
    public static final String ACTION = "im.zego.zim.zpns.intent.action.MESSAGE";
    /**
     * Static so that the receiver instance the framework creates and the test can share it. It is
     * a blocking queue because delivery and polling may run on different threads.
     */
    public static final BlockingQueue<Intent> received = new LinkedBlockingQueue<>();
    /**
     * Volatile because the delivering thread writes it and the test thread reads it.
     */
    public static volatile Thread lastThread;

    @Override
    public void onReceive(Context context, Intent intent) {
        lastThread = Thread.currentThread();
        received.add(intent);
    }

    /**
     * Gives the dispatcher a fresh context, and declares this receiver in the app's package when
     * asked to, so that the dispatcher finds it.
     */
    public static void install(Context context, boolean declared) throws Exception {
        // Nulling this static makes the dispatcher start over with the next context it is given,
        // rather than keep one left by an earlier test.
        Field field = ZPNsBroadcastDispatcher.class.getDeclaredField("zegoPushCommandDispatcher");
        field.setAccessible(true);
        field.set(null, null);
        received.clear();
        if (declared) {
            ComponentName component = new ComponentName(context, AppReceiver.class);
            shadowOf(context.getPackageManager()).addReceiverIfNotPresent(component);
            shadowOf(context.getPackageManager()).addIntentFilterForReceiver(component, new IntentFilter(ACTION));
        }
    }

    /**
     * The next intent delivered, waiting up to five seconds while the main looper runs.
     */
    public static Intent next() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            // Idling the main looper runs any delivery posted there; 100 rounds of a 50 ms poll
            // cap the wait at about five seconds.
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = received.poll(50, TimeUnit.MILLISECONDS);
            if (intent != null) {
                return intent;
            }
        }
        throw new AssertionError("nothing reached the app's receiver");
    }

    /**
     * The message of the next intent, after checking its method.
     */
    @SuppressWarnings("unchecked")
    public static <T> T next(String method) throws InterruptedException {
        Intent intent = next();
        org.junit.Assert.assertEquals(method, intent.getStringExtra("method"));
        // The cast is unchecked, so a wrong type fails only where the caller assigns the result.
        return (T) intent.getSerializableExtra("zego_push_message");
    }
}
