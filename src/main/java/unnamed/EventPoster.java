/*
 * Both methods wrap value in a ValueHolder flagged true and hand it to EventBus.d(). postEvent
 * calls b and postStickyEvent calls c; nothing else differs.
 */
package unnamed;

/**
 * 事件发送工具
 */
public class EventPoster {

    public static void postEvent(int value) {
        ValueHolder event = new ValueHolder<>();
        event.setFlag(true);
        event.setValue(value);

        EventBus.d().b(event);
    }

    public static void postStickyEvent(int value) {
        ValueHolder event = new ValueHolder<>();
        event.setFlag(true);
        event.setValue(value);

        EventBus.d().c(event);
    }
}
