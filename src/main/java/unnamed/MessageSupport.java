package unnamed;

/**
 * Loading this class, even without making an instance, runs InitHelper.init() once.
 */
public class MessageSupport<MessageType extends Message> implements MessageParser<MessageType> {
    // Runs InitHelper's initialisation when this class is loaded.
    static {
        InitHelper.init();
    }
}
