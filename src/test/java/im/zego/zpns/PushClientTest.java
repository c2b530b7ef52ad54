/*
 * Exercises the Xiaomi and vivo clients: register and unregister results, refusal of a missing ID
 * or key, the vivo badge broadcast, and how a launch intent becomes a ZPNsMessage. Each test
 * starts with AppReceiver declared, so results the vivo client sends later can be read with
 * AppReceiver.next. The vendor classes keep static state between tests, such as MiPushClient.appId
 * and the vivo singleton, so some tests clear or replace it first.
 */
package im.zego.zpns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.listener.IPushQueryActionListener;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import im.zego.zpns.entity.ZPNsMessage;
import im.zego.zpns.entity.ZPNsRegisterMessage;
import im.zego.zpns.enums.ZPNsConstants;
import im.zego.zpns.enums.ZPNsErrorCode;
import im.zego.zpns.internal.client.VivoPushClient;
import im.zego.zpns.internal.client.XiaoMiPushClient;
import im.zego.zpns.util.ZPNsConfig;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushClientTest {
    /**
     * A payload at version 1 with a request ID. getZPNsMessage copies zpns_request_id into
     * requestID only at this version; requestIdOnlyAtVersionOneAndPayloadDefaults shows version 2
     * leaving it null.
     */
    private static final String ZEGO_V1 = "{\"version\":1,\"zpns_request_id\":\"req-1\"}";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppReceiver.install(app, true);
    }

    /**
     * Builds a config holding the two Xiaomi fields; either one may be null to test refusal.
     */
    private static ZPNsConfig config(String appId, String appKey) {
        ZPNsConfig config = new ZPNsConfig();
        config.miAppID = appId;
        config.miAppKey = appKey;
        return config;
    }

    @Test
    public void xiaomiRegisterAndUnregister() {
        XiaoMiPushClient client = new XiaoMiPushClient(config("mi-id", "mi-key"));
        assertEquals(ZPNsErrorCode.SUCCESS, client.register(app));
        // register must pass the config's ID and key on to MiPushClient, whose static fields the
        // test then reads.
        assertEquals("mi-id", MiPushClient.appId);
        assertEquals("mi-key", MiPushClient.appKey);

        assertEquals(ZPNsErrorCode.SUCCESS, client.unRegister(app));
        // unRegister must leave the static app ID null.
        assertNull(MiPushClient.appId);
    }

    @Test
    public void xiaomiRegisterWithoutIdOrKeyIsRefused() {
        // Clears any app ID a previous test left behind, so the null check below proves these
        // calls never reached MiPushClient.
        MiPushClient.unregisterPush(app);
        assertEquals(ZPNsErrorCode.APPID_KEY_ERROR, new XiaoMiPushClient(config(null, "mi-key")).register(app));
        assertEquals(ZPNsErrorCode.APPID_KEY_ERROR, new XiaoMiPushClient(config("mi-id", null)).register(app));
        assertNull(MiPushClient.appId);
    }

    @Test
    public void xiaomiClickIntent() throws Exception {
        Map<String, String> extra = new HashMap<>();
        extra.put("zego", ZEGO_V1);
        extra.put("payload", "pay");
        // The map goes in as the message's extra; key_message is the intent extra the Xiaomi
        // client reads the message from.
        Intent intent = new Intent().putExtra("key_message", new MiPushMessage("T", "D", "C", 7, extra));

        ZPNsMessage message = new XiaoMiPushClient(config("mi-id", "mi-key")).getZPNsMessage(intent);
        // Title takes the first string and content the second. The receiver tests' pass-through
        // and click paths take the third string as content instead.
        assertEquals("T", message.getTitle());
        assertEquals("D", message.getContent());
        assertEquals(7, message.getNotifyId());
        // extras is the whole extra map as JSON, and payload is also lifted out on its own.
        assertEquals("pay", new JSONObject(message.getExtras()).getString("payload"));
        assertEquals("pay", message.getPayload());
        assertEquals("req-1", message.getRequestID());
    }

    @Test
    public void requestIdOnlyAtVersionOneAndPayloadDefaults() {
        Map<String, String> extra = new HashMap<>();
        // At version 2, which is not 1, the request ID stays null even though the key is present.
        extra.put("zego", "{\"version\":2,\"zpns_request_id\":\"req-2\"}");
        Intent miIntent = new Intent().putExtra("key_message", new MiPushMessage("T", "D", "C", 1, extra));
        assertNull(new XiaoMiPushClient(config("mi-id", "mi-key")).getZPNsMessage(miIntent).getRequestID());
        Intent vivoIntent = new Intent().putExtra("zego", "{\"version\":2,\"zpns_request_id\":\"req-2\"}");
        assertNull(new VivoPushClient(new ZPNsConfig()).getZPNsMessage(vivoIntent).getRequestID());

        // With neither extra key, the Xiaomi message keeps both requestID and payload null; the
        // vivo client below defaults payload to an empty string.
        ZPNsMessage mi = new XiaoMiPushClient(config("mi-id", "mi-key"))
                .getZPNsMessage(new Intent().putExtra("key_message", new MiPushMessage("T", "D", "C", 1, new HashMap<>())));
        assertNull(mi.getRequestID());
        assertNull(mi.getPayload());
        ZPNsMessage vivo = new VivoPushClient(new ZPNsConfig()).getZPNsMessage(new Intent().putExtra("other", "x"));
        assertNull(vivo.getRequestID());
        assertEquals("", vivo.getPayload());
    }

    @Test
    public void vivoRegisterThenUnregister() throws Exception {
        VivoPushClient client = new VivoPushClient(new ZPNsConfig());
        assertEquals(ZPNsErrorCode.SUCCESS, client.register(app));
        // register returns SUCCESS at once. The vendor's own outcome reaches the app later as an
        // on_registered broadcast carrying VIVO and a non-null result.
        ZPNsRegisterMessage registered = AppReceiver.next("on_registered");
        assertEquals(ZPNsErrorCode.SUCCESS, registered.getErrorCode());
        assertEquals(ZPNsConstants.PushSource.VIVO, registered.getPushSource());
        assertNotNull(registered.getCommandResult());

        assertEquals(ZPNsErrorCode.SUCCESS, client.unRegister(app));
        // This PushClient is the vendor's class, not the SDK base. After unRegister, a query that
        // still found a registration ID would throw from onSuccess; onFail is the expected path.
        PushClient.getInstance(app).getRegId(new IPushQueryActionListener() {
            @Override
            public void onSuccess(String regId) {
                throw new AssertionError("push is still on");
            }

            @Override
            public void onFail(Integer state) {
            }
        });
    }

    @Test
    public void vivoRefusedActivationIsReported() throws Exception {
        // Swaps the vendor's singleton for one whose turnOnPush reports state 10003 straight away,
        // so the failure path runs.
        Field instance = PushClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, new PushClient() {
            @Override
            public void turnOnPush(IPushActionListener listener) {
                listener.onStateChanged(10003);
            }
        });
        try {
            // Even a refused activation returns SUCCESS from register. The refusal arrives only in
            // the broadcast, with the state written into msg.
            assertEquals(ZPNsErrorCode.SUCCESS, new VivoPushClient(new ZPNsConfig()).register(app));
            ZPNsRegisterMessage failed = AppReceiver.next("on_registered");
            assertEquals(ZPNsErrorCode.REGISTER_FAILS, failed.getErrorCode());
            assertEquals("error code:10003", failed.getMsg());
        } finally {
            // Resetting the singleton in finally keeps the refusing instance from leaking into
            // later tests.
            instance.set(null, null);
        }
    }

    @Test
    public void vivoBadge() {
        ComponentName main = new ComponentName(app.getPackageName(), "com.example.MainActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Declaring a launcher activity lets getMainActivityClass find a class name; without it
        // the name would be null.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);

        new VivoPushClient(new ZPNsConfig()).setApplicationIconBadgeNumber(app, 5);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The badge broadcast is the last one sent, so any earlier broadcasts in the list are
        // skipped.
        Intent badge = sent.get(sent.size() - 1);
        // The badge intent carries the launcher action, the package, the activity declared above
        // and the count unchanged, 5 in and 5 out.
        assertEquals("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM", badge.getAction());
        assertEquals(app.getPackageName(), badge.getStringExtra("packageName"));
        assertEquals("com.example.MainActivity", badge.getStringExtra("className"));
        assertEquals(5, badge.getIntExtra("notificationNum", 0));
    }

    @Test
    public void vivoClickIntent() {
        // vivo reads the zego and payload values straight from the launch intent's extras, not
        // from a wrapped vendor message.
        Intent intent = new Intent().putExtra("zego", ZEGO_V1).putExtra("payload", "pay");
        ZPNsMessage message = new VivoPushClient(new ZPNsConfig()).getZPNsMessage(intent);
        assertEquals("pay", message.getPayload());
        assertEquals("req-1", message.getRequestID());
    }
}
