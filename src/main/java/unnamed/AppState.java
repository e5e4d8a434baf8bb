package unnamed;

/**
 * Values handed from one screen to the next before it starts, instead of intent extras.
 */
public class AppState {

    public static boolean callStatsShown;

    /**
     * The entry the report, play and detail screens show. It is set just before each of them
     * starts.
     */
    public static IncomingEntry currentEntry;

    public static AppEnums.ForwardMode forwardMode;

    /**
     * Starts at Mesaje, so JurnalTotalIntrare loads the messages of selectedPhone.
     */
    public static AppEnums.ListTarget listTarget = AppEnums.ListTarget.Mesaje;

    public static boolean refreshRequired;

    public static AppEnums.ScreenType screenType;

    /**
     * The phone JurnalTotalIntrare loads, set just before it starts.
     */
    public static String selectedPhone;
}
