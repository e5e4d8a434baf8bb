package unnamed;

import java.util.ArrayList;

public class SettingList extends ArrayList<Setting> {

    public boolean isEnabled(Setting.SettingKey key) {
        return getValue(key) != null && getInt(key) == 1;
    }

    /**
     * A missing key makes getValue return null, and Integer.parseInt(null) throws
     * NumberFormatException. isEnabled returns false for such a key instead.
     */
    public int getInt(Setting.SettingKey key) {
        return Integer.parseInt(getValue(key));
    }

    public String getValue(Setting.SettingKey key) {
        for (Setting setting : this) {
            if (setting.getId() == key.getValue()) {
                return setting.getValue();
            }
        }
        return null;
    }
}
