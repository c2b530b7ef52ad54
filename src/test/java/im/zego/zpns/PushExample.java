/*
 * Runs the app's side once for a person to read. A runtime receiver prints each on_registered
 * result, then the Xiaomi and vivo clients register with one config. register returns its code at
 * once, so the test prints those codes and then pumps the main looper until the first broadcast
 * lands. It asserts nothing, so it passes whether or not a broadcast arrives.
 */
package im.zego.zpns;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import im.zego.zpns.entity.ZPNsRegisterMessage;
import im.zego.zpns.internal.client.VivoPushClient;
import im.zego.zpns.internal.client.XiaoMiPushClient;
import im.zego.zpns.util.ZPNsConfig;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the app: registers its receiver for the SDK's action, registers the Xiaomi and vivo push
 * clients and prints what comes back. Run it with: mvn -B test -Dtest=PushExample
 */
@RunWith(RobolectricTestRunner.class)
public class PushExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Counts down on the first delivery only; later deliveries still print if they arrive
        // before the loop ends.
        CountDownLatch received = new CountDownLatch(1);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ZPNsRegisterMessage message = (ZPNsRegisterMessage) intent.getSerializableExtra("zego_push_message");
                System.out.println("app receiver: " + intent.getStringExtra("method") + " " + message.getPushSource()
                        + " " + message.getErrorCode() + ", reg id " + message.getCommandResult());
                received.countDown();
            }
        }, new IntentFilter("im.zego.zim.zpns.intent.action.MESSAGE"), Context.RECEIVER_NOT_EXPORTED);

        ZPNsConfig config = new ZPNsConfig();
        config.miAppID = "mi-app-id";
        config.miAppKey = "mi-app-key";
        System.out.println("XiaoMiPushClient.register: " + new XiaoMiPushClient(config).register(app));
        System.out.println("VivoPushClient.register: " + new VivoPushClient(config).register(app));
        // Each round waits 50 ms and then idles the main looper, for at most 100 rounds, or about
        // five seconds.
        for (int i = 0; i < 100 && !received.await(50, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
