/*
 * Maps a parsed notification to its view: action 1001 gives ClickCardView, 1002 gives
 * DismissCardView and 1003 gives BaseCardView, each built from the NotificationContent. The lazy
 * singleton uses double-checked locking on a volatile field, but createView is static and needs no
 * instance.
 */
package ks.cm.antivirus.notification.internal.policy;

import android.content.Context;

import ks.cm.antivirus.notification.internal.model.BaseNotification;
import ks.cm.antivirus.notification.internal.model.NotificationContent;
import ks.cm.antivirus.notification.internal.view.BaseCardView;
import ks.cm.antivirus.notification.internal.view.ClickCardView;
import ks.cm.antivirus.notification.internal.view.DismissCardView;
import ks.cm.antivirus.notification.internal.view.NotificationView;

public class NotificationViewFactory {

  private NotificationViewFactory() {
  }

  private static volatile NotificationViewFactory instance;

  public static NotificationViewFactory getInstance() {
    if (instance == null) {
      synchronized (NotificationViewFactory.class) {
        if (instance == null) {
          instance = new NotificationViewFactory();
        }
      }
    }
    return instance;
  }

  public static NotificationView createView(final BaseNotification notification, Context context) {
    // getAction must return numeric text, because Integer.valueOf throws on null or non-numeric
    // values.
    switch (Integer.valueOf(notification.getAction())) {
      case 1001:
        // A failed instanceof check falls through to the next case; since all three cases test the
        // same type, it ends at default and returns null.
        if (notification instanceof NotificationContent) {
          return new ClickCardView(context, (NotificationContent)notification);
        }
      case 1002:
        if (notification instanceof NotificationContent) {
          return new DismissCardView(context, (NotificationContent)notification);
        }
      case 1003:
        if (notification instanceof NotificationContent) {
          return new BaseCardView(context, (NotificationContent)notification);
        }
      default:
        return null;
    }
  }
}
