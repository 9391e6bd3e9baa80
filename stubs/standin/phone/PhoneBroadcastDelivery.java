// Stands in for the phone's broadcast delivery: on a phone every registered receiver gets the
// broadcast through the system as its own Intent, unparcelled with the receiver's class loader, so
// a receiver that changes the extras' objects changes only its copy. Robolectric hands every
// receiver the one Intent the sender made. Registered for the tests and the start in
// src/test/resources/robolectric.properties.
package standin.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBroadcastReceiver;

@Implements(BroadcastReceiver.class)
public class PhoneBroadcastDelivery extends ShadowBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
		Parcel p = Parcel.obtain();
		try {
			intent.writeToParcel(p, 0);
			p.setDataPosition(0);
			Intent own = Intent.CREATOR.createFromParcel(p);
			own.setExtrasClassLoader(context.getClassLoader());
			super.onReceive(context, own, abort);
		} finally {
			p.recycle();
		}
	}
}
