// Stands in for the home screen's widget host as the phone's AppWidgetManager serves it: an update
// for a provider (ComponentName) reaches every widget of that provider; Robolectric's shadow lacks it.
// Registered for every run in src/test/resources/robolectric.properties.
package standin.phone;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Implements(AppWidgetManager.class)
public class PhoneAppWidgetManager extends ShadowAppWidgetManager {

	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
