package unnamed;

/**
 * A message type that a MessageParser handles.
 */
public interface Message {
}
