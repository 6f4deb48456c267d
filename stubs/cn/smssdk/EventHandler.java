/* Stand-in for Mob's SMSSDK (outside service, not served): receives SMS-verification events. */
package cn.smssdk;

public abstract class EventHandler {
    public abstract void afterEvent(int event, int result, Object data);
}
