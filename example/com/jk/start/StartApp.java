package com.jk.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.providers.telephony.SmsMmsProvider;
import com.jk.audioPlayer.JK_Opening_Movie;
import com.jk.openlink.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import standin.carreceiver.CarReceiver;
import standin.contacts.ContactsStandIn;
import standin.media.MediaStoreStandIn;
import standin.phone.PhoneActivityManager;
import standin.twitter.TwitterStandIn;
import standin.web.WebStandIn;
import twitter4j.conf.ConfigurationContext;

/**
 * The app's start, with Robolectric as the phone. This does the host's part and no more: it
 * registers the stand-ins the phone would provide, launches the launcher activity as the
 * launcher does, runs the services the app starts, lets the splash hand over, and prints what
 * the screen that opened shows, with a screenshot in target/. -Dreceiver=on links the car
 * receiver stand-in first. Run: mvn -q -Pstart test [-Dreceiver=on]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, Service> services = new HashMap<>();

    @Test
    public void start() throws Exception {
        SmsMmsProvider sms = Robolectric.setupContentProvider(SmsMmsProvider.class, "sms");
        ShadowContentResolver.registerProviderInternal("mms", sms);
        ContactsStandIn contacts = ContactsStandIn.register(); // the phone's address book
        contacts.addContact("Alice Smith", "+15551234567");
        contacts.addContact("Bob Jones", "+15557654321");
        // The phone's card with a few songs and a photo on it, in its media library.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaStoreStandIn media = MediaStoreStandIn.register();
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        String[][] songs = {{"Morning Drive", "The Commuters", "Open Road"}, {"Night Lights", "The Commuters", "Open Road"},
                {"Coastline", "Mara Lee", "Blue Hours"}};
        for (int k = 0; k < songs.length; k++) {
            File mp3 = MediaStoreStandIn.writeSilentMp3(new File(music, "song" + k + ".mp3"), 3000);
            media.addSong(mp3.getPath(), songs[k][0], songs[k][1], songs[k][2], 3000);
        }
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures"); // a photo to pick
        pictures.mkdirs();
        Bitmap photo = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF2E8B57);
        File sea = new File(pictures, "sea.png");
        try (FileOutputStream out = new FileOutputStream(sea)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        media.addImage(sea.getPath());

        WebStandIn.start(); // the phone's connection: the web as the app's network check sees it
        // Twitter's service, where twitter4j.properties points twitter4j, knowing the app's consumer key.
        URI twitter = URI.create(ConfigurationContext.getInstance().getRestBaseURL());
        TwitterStandIn.get(twitter.getPort()).registerApp("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");

        PackageInfo pkg = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_SERVICES | PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(pkg.requestedPermissions); // granted at install, as the user would
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true); // a phone
        for (ServiceInfo si : pkg.services) {
            ComponentName cn = new ComponentName(si.packageName, si.name);
            bindOnDemand(new Intent().setComponent(cn));
            for (IntentFilter f : shadowOf(app.getPackageManager()).getIntentFiltersForService(cn)) {
                for (int k = 0; k < f.countActions(); k++) {
                    bindOnDemand(new Intent(f.getAction(k)).setComponent(cn));
                }
            }
        }

        String model = System.getProperty("receiver");
        if ("on".equals(model) || "rich".equals(model)) {
            // The phone, paired with the car receiver, boots with Bluetooth off; then Bluetooth is
            // switched on and the phone says so; the receiver links to the app's service.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            shadowOf(adapter).setBondedDevices(java.util.Collections.singleton(CarReceiver.device()));
            shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            idle(0);
            runServices();
            shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
            shadowOf(adapter).setEnabled(true);
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_OFF)
                    .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
            idle(0);
            runServices();
            // -Dreceiver=rich: a model that also takes the mood colour and the BT audio switch
            CarReceiver receiver = CarReceiver.attach(5000, "rich".equals(model) ? CarReceiver.RICH_FEATURES : CarReceiver.FEATURES);
            waitReal(receiver::isHandshakeDone, 10000);
            System.out.println("car receiver linked: " + receiver.isHandshakeDone() + ", source "
                    + receiver.getSourceType() + ", \"" + receiver.getTitle() + "\"");
            if ("rich".equals(model)) { // its Bluetooth audio (A2DP) links too, and the phone says so
                ((android.media.AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE)).setBluetoothA2dpOn(true);
                app.sendBroadcast(new Intent(android.bluetooth.BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                        .putExtra(android.bluetooth.BluetoothProfile.EXTRA_STATE, android.bluetooth.BluetoothProfile.STATE_CONNECTED)
                        .putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE, CarReceiver.device()));
                idle(0);
            }
            shadowOf(app).clearNextStartedActivities();
        }

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, JK_Opening_Movie.class));
        Activity splash = Robolectric.buildActivity(JK_Opening_Movie.class, launch)
                .setup().windowFocusChanged(true).get();
        runServices();
        System.out.println("== " + splash.getClass().getSimpleName());
        shadowOf((VideoView) splash.findViewById(R.id.jKSizeChangableVideoView))
                .getOnCompletionListener().onCompletion(null);
        idle(100);

        Intent next = shadowOf(app).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(cls, next).setup().get();
        runServices();
        waitReal(() -> false, 1500);
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + cls.getSimpleName());
        print(root, "");
        File png = new File("target/start-" + cls.getSimpleName() + ".png");
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** What the phone does with startService: creates the service once and hands it each intent. */
    private void runServices() {
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            service(i).onStartCommand(i, 0, services.size());
        }
    }

    private Service service(Intent i) {
        String name = i.getComponent().getClassName();
        Service s = services.get(name);
        if (s == null) {
            try {
                ServiceController<? extends Service> c =
                        Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i);
                services.put(name, s = c.get());
                c.create();
                PhoneActivityManager.started(s);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                        new Intent().setComponent(i.getComponent()), i.getComponent(), s.onBind(i));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return s;
    }

    private void bindOnDemand(Intent intent) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                new BindOnDemand(intent));
    }

    /**
     * What the phone does with bindService before the service runs: creates it when the binding
     * is made. Once created, the service's own binder for the intent is handed out.
     */
    private class BindOnDemand extends Binder {
        private final Intent intent;
        private IBinder binder;

        BindOnDemand(Intent intent) {
            this.intent = intent;
        }

        private IBinder binder() {
            if (binder == null) {
                binder = service(new Intent().setComponent(intent.getComponent())).onBind(intent);
            }
            return binder;
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return binder().queryLocalInterface(descriptor);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return binder().transact(code, data, reply, flags);
        }
    }

    /** The link runs on real threads: wait in real time while the main looper runs. */
    private static void waitReal(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(20);
            Thread.sleep(20);
        }
        idle(20);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int k = 0; k < g.getChildCount(); k++) print(g.getChildAt(k), indent + "  ");
        }
    }
}
