/*
 * Defines an object that holds at most one screen-content subscriber and can tell it to refresh.
 * notifyListener forwards to the static DefaultImpls.notifyListener, which logs a marker line and
 * calls refreshScreen on the current subscriber, and does nothing more when none is set.
 */
package no.evralia.gronn.kontakt.androidauto;

import logging.Logger;

public interface ScreenContentChangeNotifier {
    public void setScreenContentSubscriber(ScreenContentChangeSubscriber subscriber);

    public ScreenContentChangeSubscriber getScreenContentSubscriber();

    public default void notifyListener() {
        DefaultImpls.notifyListener(this);
    }

    final class DefaultImpls {
        public static void notifyListener(ScreenContentChangeNotifier notifier) {
            Logger.log("------------------------- SCREEN CONTENT CHANGE --------------------------");
            ScreenContentChangeSubscriber subscriber = notifier.getScreenContentSubscriber();
            if (subscriber != null) {
                subscriber.refreshScreen();
            }

        }
    }
}
