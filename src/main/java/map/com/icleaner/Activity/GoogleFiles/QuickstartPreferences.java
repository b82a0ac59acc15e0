/*
 * Holds two shared constant strings, registrationComplete and sentTokenToServer.
 */
package map.com.icleaner.Activity.GoogleFiles;

public class QuickstartPreferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
}
