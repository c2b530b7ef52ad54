/*
 * Feeds each vendor's receiver or service a hand-built message and reads what reaches AppReceiver,
 * checking the method name, the push source and how fields are mapped. setUp reinstalls
 * AppReceiver before every test, so the queue is empty and the dispatcher is fresh. Several tests
 * also show what is never sent: when next returns a later message, the earlier call dispatched
 * nothing.
 */
package im.zego.zpns;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import com.heytap.msp.push.mode.DataMessage;
import com.huawei.hms.push.RemoteMessage;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import im.zego.zpns.entity.ZPNsMessage;
import im.zego.zpns.entity.ZPNsRegisterMessage;
import im.zego.zpns.enums.ZPNsConstants;
import im.zego.zpns.enums.ZPNsErrorCode;
import im.zego.zpns.internal.receiver.FCMMessageService;
import im.zego.zpns.internal.receiver.HuaWeiMessageService;
import im.zego.zpns.internal.receiver.OppoCompatibleDataService;
import im.zego.zpns.internal.receiver.OppoDataMessage;
import im.zego.zpns.internal.receiver.VivoMessageReceiver;
import im.zego.zpns.internal.receiver.XiaoMiMessageReceiver;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {
    /**
     * A single entry, so extras parsed as JSON must map k to v.
     */
    private final Map<String, String> extra = Collections.singletonMap("k", "v");
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppReceiver.install(app, true);
    }

    /**
     * Builds a command result with one argument, arg-1, which a reported register result carries
     * as commandResult.
     */
    private static MiPushCommandMessage command(String command, long resultCode, String reason) {
        return new MiPushCommandMessage(command, Arrays.asList("arg-1"), resultCode, reason);
    }

    @Test
    public void xiaomiMessages() throws Exception {
        XiaoMiMessageReceiver receiver = new XiaoMiMessageReceiver();
        MiPushMessage message = new MiPushMessage("T", "D", "C", 3, extra);
        // A pass-through message goes out as on_through_message, with the third string as content
        // and the extra map as JSON.
        receiver.onReceivePassThroughMessage(app, message);
        ZPNsMessage through = AppReceiver.next("on_through_message");
        assertEquals("C", through.getContent());
        assertEquals("v", new JSONObject(through.getExtras()).getString("k"));

        // The same message, clicked, keeps the third string as content and copies notifyId 3.
        receiver.onNotificationMessageClicked(app, message);
        ZPNsMessage clicked = AppReceiver.next("on_notification_clicked");
        assertEquals("C", clicked.getContent());
        assertEquals(3, clicked.getNotifyId());

        // On arrival, the first two strings become title and content instead.
        receiver.onNotificationMessageArrived(app, message);
        ZPNsMessage arrived = AppReceiver.next("on_notification_arrived");
        assertEquals("T", arrived.getTitle());
        assertEquals("D", arrived.getContent());
    }

    @Test
    public void xiaomiRegisterResult() throws Exception {
        XiaoMiMessageReceiver receiver = new XiaoMiMessageReceiver();
        // This callback must send nothing: if it did, next would return its arg-0 result first and
        // the arg-1 check would fail.
        receiver.onReceiveRegisterResult(app, new MiPushCommandMessage("register", Arrays.asList("arg-0"), 0, null));
        receiver.onCommandResult(app, command("register", 0, null));
        ZPNsRegisterMessage registered = AppReceiver.next("on_registered");
        assertEquals(ZPNsErrorCode.SUCCESS, registered.getErrorCode());
        assertEquals(ZPNsConstants.PushCmdType.REGISTER, registered.getPushCmdType());
        assertEquals(ZPNsConstants.PushSource.XIAOMI, registered.getPushSource());
        // The first command argument becomes commandResult, with source XIAOMI and command
        // REGISTER for result code 0.
        assertEquals("arg-1", registered.getCommandResult());
    }

    @Test
    public void xiaomiCommandRules() throws Exception {
        XiaoMiMessageReceiver receiver = new XiaoMiMessageReceiver();
        // unregister is reported too, still under on_registered but with UNREGISTER.
        receiver.onCommandResult(app, command("unregister", 0, null));
        assertEquals(ZPNsConstants.PushCmdType.UNREGISTER, AppReceiver.<ZPNsRegisterMessage>next("on_registered").getPushCmdType());
        // set-alias is not reported, since the next message read is the Registration failure.
        receiver.onCommandResult(app, command("set-alias", 0, null));
        // A Registration command with result code 70000001 and a reason maps to REGISTER,
        // OBTAIN_PUSH_ID_FAILS and msg set to the reason.
        receiver.onCommandResult(app, command("Registration", 70000001, "no network"));
        ZPNsRegisterMessage failed = AppReceiver.next("on_registered");
        assertEquals(ZPNsConstants.PushCmdType.REGISTER, failed.getPushCmdType());
        assertEquals(ZPNsErrorCode.OBTAIN_PUSH_ID_FAILS, failed.getErrorCode());
        assertEquals("no network", failed.getMsg());
    }

    @Test
    public void vivoMessages() throws Exception {
        VivoMessageReceiver receiver = new VivoMessageReceiver();
        // A new registration ID from this callback sends nothing, since the click below is the
        // next message read.
        receiver.onReceiveRegId(app, "reg-1");
        // A click carries the title, notifyId 9 and the extra map as JSON.
        receiver.onNotificationMessageClicked(app, new UPSNotificationMessage(9, "T", "C", extra));
        ZPNsMessage clicked = AppReceiver.next("on_notification_clicked");
        assertEquals("T", clicked.getTitle());
        assertEquals(9, clicked.getNotifyId());
        assertEquals("v", new JSONObject(clicked.getExtras()).getString("k"));

        // A transmission message's body becomes content under on_through_message.
        receiver.onTransmissionMessage(app, new UnvarnishedMessage("body", extra));
        ZPNsMessage through = AppReceiver.next("on_through_message");
        assertEquals("body", through.getContent());
    }

    @Test
    public void fcm() throws Exception {
        FCMMessageService service = Robolectric.buildService(FCMMessageService.class).create().get();
        Bundle bundle = new Bundle();
        // The gcm.n keys give the message a notification, whose title and body become title and
        // content; the plain key k lands in extras.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "T");
        bundle.putString("gcm.n.body", "B");
        bundle.putString("k", "v");
        service.onMessageReceived(new com.google.firebase.messaging.RemoteMessage(bundle));
        ZPNsMessage message = AppReceiver.next("on_through_message");
        assertEquals(ZPNsConstants.PushSource.FCM, message.getPushSource());
        assertEquals("T", message.getTitle());
        assertEquals("B", message.getContent());
        assertEquals("v", new JSONObject(message.getExtras()).getString("k"));

        // A token counts as a successful register, with the token as commandResult.
        service.onNewToken("token-1");
        ZPNsRegisterMessage registered = AppReceiver.next("on_registered");
        assertEquals(ZPNsErrorCode.SUCCESS, registered.getErrorCode());
        assertEquals("token-1", registered.getCommandResult());
    }

    @Test
    public void huawei() throws Exception {
        HuaWeiMessageService service = Robolectric.buildService(HuaWeiMessageService.class).create().get();
        // Huawei maps the notification's title and body the same way FCM does.
        service.onMessageReceived(new RemoteMessage(extra, new RemoteMessage.Notification("T", "B")));
        ZPNsMessage message = AppReceiver.next("on_through_message");
        assertEquals(ZPNsConstants.PushSource.HUAWEI, message.getPushSource());
        assertEquals("T", message.getTitle());
        assertEquals("B", message.getContent());
        assertEquals("v", new JSONObject(message.getExtras()).getString("k"));

        service.onNewToken("token-1");
        assertEquals("token-1", AppReceiver.<ZPNsRegisterMessage>next("on_registered").getCommandResult());
        // Both onNewToken overloads report, including the one that takes a Bundle.
        service.onNewToken("token-2", new Bundle());
        assertEquals("token-2", AppReceiver.<ZPNsRegisterMessage>next("on_registered").getCommandResult());
    }

    @Test
    public void fcmAndHuaweiReadDataWithoutNotificationAndSkipEmptyTokens() throws Exception {
        FCMMessageService fcm = Robolectric.buildService(FCMMessageService.class).create().get();
        Bundle bundle = new Bundle();
        // There are no notification keys here, so FCM falls back to the data keys title and
        // content.
        bundle.putString("title", "T");
        bundle.putString("content", "C");
        fcm.onMessageReceived(new com.google.firebase.messaging.RemoteMessage(bundle));
        ZPNsMessage fromFcm = AppReceiver.next("on_through_message");
        assertEquals("T", fromFcm.getTitle());
        assertEquals("C", fromFcm.getContent());

        HuaWeiMessageService huawei = Robolectric.buildService(HuaWeiMessageService.class).create().get();
        // With a null notification, Huawei leaves title as an empty string rather than null and
        // takes content from the data.
        huawei.onMessageReceived(new RemoteMessage(Collections.singletonMap("content", "C"), null));
        ZPNsMessage fromHuawei = AppReceiver.next("on_through_message");
        assertEquals("", fromHuawei.getTitle());
        assertEquals("C", fromHuawei.getContent());

        // The three empty or null tokens send nothing, since the next message read carries
        // token-1.
        fcm.onNewToken("");
        huawei.onNewToken("");
        huawei.onNewToken(null, new Bundle());
        fcm.onNewToken("token-1");
        assertEquals("token-1", AppReceiver.<ZPNsRegisterMessage>next("on_registered").getCommandResult());
    }

    @Test
    public void oppo() throws Exception {
        OppoDataMessage service = Robolectric.buildService(OppoDataMessage.class).create().get();
        // OPPO takes title from the data message and also writes title and content into extras as
        // JSON.
        service.processMessage(app, new DataMessage("T", "C"));
        ZPNsMessage message = AppReceiver.next("on_through_message");
        assertEquals(ZPNsConstants.PushSource.OPPO, message.getPushSource());
        assertEquals("T", message.getTitle());
        JSONObject extras = new JSONObject(message.getExtras());
        assertEquals("T", extras.getString("title"));
        assertEquals("C", extras.getString("content"));

        OppoCompatibleDataService compatible = Robolectric.buildService(OppoCompatibleDataService.class).create().get();
        // The compatible service maps data messages the same way.
        compatible.processMessage(app, new DataMessage("T2", "C2"));
        assertEquals("C2", new JSONObject(AppReceiver.<ZPNsMessage>next("on_through_message").getExtras())
                .getString("content"));
    }
}
