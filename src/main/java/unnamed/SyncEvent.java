package unnamed;

/** EventBus event: downloaded audio has been unpacked, so screens can refresh what they show. */
public class SyncEvent {
}
