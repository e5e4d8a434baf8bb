package unnamed;

/**
 * The newest call of the phone's call log, as SmsCenterUtils.getLastCallInfo reads it. Type 0
 * means the call had no talk time.
 */
public class CallInfo {

    public int type;
    public String number;
    public int duration;
}
