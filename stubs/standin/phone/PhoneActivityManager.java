// Stands in for the phone's ActivityManager (a device part Robolectric only sketches): it lists the
// running services as the phone does, as an ArrayList (a binder copy), with the services the run has
// started, until they stop themselves. The run (the start, a test) tells it when it starts a service,
// as the phone's system does when it creates one.
// Registered for every run in src/test/resources/robolectric.properties.
package standin.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Service;
import android.content.ComponentName;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class PhoneActivityManager extends ShadowActivityManager {

	private static final List<Service> STARTED = new ArrayList<>();

	/** The system has created this service for a start: it runs until it stops itself. */
	public static void started(Service service) {
		STARTED.add(service);
	}

	@Implementation
	protected List<RunningServiceInfo> getRunningServices(int max) {
		ArrayList<RunningServiceInfo> list = new ArrayList<>(super.getRunningServices(max));
		for (Service s : STARTED) {
			if (!shadowOf(s).isStoppedBySelf() && list.size() < max) {
				RunningServiceInfo info = new RunningServiceInfo();
				info.service = new ComponentName(s, s.getClass());
				info.started = true;
				list.add(info);
			}
		}
		return list;
	}

	/** Before each run (PhoneReset): no service of an earlier run is running. */
	static void clearStarted() {
		STARTED.clear();
	}
}
