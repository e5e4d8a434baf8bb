package unnamed;

/**
 * The screen modes shared between activities and adapters. Setting.RedirectMode is a separate
 * set, stored in the settings table.
 */
public class AppEnums {

    /**
     * The mode Redirectionari lists the phones for.
     */
    public enum ForwardMode {
        RedirectionareManuala,
        RedirectionareAutomata,
        ModAway,
        SchimbaNumarPropriu
    }

    /**
     * What CallLogFragment lists for the day: calls or sent SMS.
     */
    public enum HistoryType {
        Apeluri,
        SMSTrimis
    }

    /**
     * What JurnalTotalIntrare loads for AppState.selectedPhone.
     */
    public enum ListTarget {
        Mesaje,
        Telefoane
    }

    public enum ScreenType {
        IstoricSimplu
    }
}
