/*
 * Callback for objects that redraw when screen content changes; the nested DefaultImpls
 * refreshScreen does nothing.
 */
package no.evralia.gronn.kontakt.androidauto;

public interface ScreenContentChangeSubscriber {
    void refreshScreen();

    public final class DefaultImpls {
        public static void refreshScreen(ScreenContentChangeSubscriber screenContentChangeSubscriber) {
        }
    }
}
