/*
 * Checks how the dispatcher delivers and on which thread. A receiver declared in the package gets
 * an explicit intent; without one, the broadcast is limited to the package. Each test resets the
 * dispatcher through AppReceiver.install. The method extra follows the message: a register result
 * gives on_registered, and the three ZPNsType values give on_notification_arrived,
 * on_notification_clicked and on_through_message.
 */
package im.zego.zpns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import im.zego.zpns.entity.ZPNsMessage;
import im.zego.zpns.entity.ZPNsRegisterMessage;
import im.zego.zpns.enums.ZPNsErrorCode;
import im.zego.zpns.enums.ZPNsType;
import im.zego.zpns.internal.dispatcher.ZPNsBroadcastDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DispatcherTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void declaredReceiverIsCalledOffTheCallersThread() throws Exception {
        AppReceiver.install(app, true);
        ZPNsRegisterMessage sent = ZPNsRegisterMessage.builder().errorCode(ZPNsErrorCode.SUCCESS).build();
        ZPNsBroadcastDispatcher.create(app).commandDispatch(sent);
        Intent intent = AppReceiver.next();
        // The receiver must have run on a thread other than the test's, and the test thread is the
        // one that called commandDispatch.
        assertNotEquals(Thread.currentThread(), AppReceiver.lastThread);
        assertEquals(AppReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals("on_registered", intent.getStringExtra("method"));
        // assertSame demands the very object that was sent, not a copy.
        assertSame(sent, intent.getSerializableExtra("zego_push_message"));

        ZPNsBroadcastDispatcher.create(app).messageDispatch(
                ZPNsMessage.builder().pushType(ZPNsType.NOTIFICATION_CLICK).build());
        assertEquals("on_notification_clicked", AppReceiver.next().getStringExtra("method"));
        assertNotEquals(Thread.currentThread(), AppReceiver.lastThread);
    }

    @Test
    public void withoutDeclaredReceiverAPackageBroadcastIsSent() throws Exception {
        AppReceiver.install(app, false);
        // With no receiver declared in the package, only this runtime registration can catch the
        // broadcast.
        app.registerReceiver(new AppReceiver(), new IntentFilter(AppReceiver.ACTION), Context.RECEIVER_NOT_EXPORTED);
        ZPNsBroadcastDispatcher.create(app).messageDispatch(
                ZPNsMessage.builder().pushType(ZPNsType.NOTIFICATION_ARRIVED).title("T").build());
        Intent intent = AppReceiver.next();
        // No component, plus the app's package set, shows an implicit broadcast kept within the
        // package.
        assertNull(intent.getComponent());
        assertEquals(app.getPackageName(), intent.getPackage());
        assertEquals("on_notification_arrived", intent.getStringExtra("method"));
        assertEquals("T", ((ZPNsMessage) intent.getSerializableExtra("zego_push_message")).getTitle());
    }

    @Test
    public void messageFromBackgroundThreadIsDeliveredOnIt() throws Exception {
        AppReceiver.install(app, true);
        Thread background = new Thread(() -> ZPNsBroadcastDispatcher.create(app).messageDispatch(
                ZPNsMessage.builder().pushType(ZPNsType.NOTIFICATION_THROUGH).build()));
        background.start();
        // join ensures the dispatch call has returned before the queue is read.
        background.join();
        assertEquals("on_through_message", AppReceiver.next().getStringExtra("method"));
        // Dispatching off the main thread delivers on that same thread, the reverse of the first
        // test.
        assertSame(background, AppReceiver.lastThread);
    }
}
