/*
 * Update strategies for command lists. addReplacing removes the first command whose runtime class
 * exactly equals item's, so subclasses don't match, then appends item at the end. ignore leaves
 * the list unchanged.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public class ListUpdater implements ListUpdateStrategy {

    @Override
    public <View extends AutoPlayListener> void addReplacing(List<StateCommand<View>> list, StateCommand<View> item) {
        for (Iterator<StateCommand<View>> iterator = list.iterator(); iterator.hasNext(); ) {
            StateCommand<View> existing = iterator.next();
            if (existing.getClass() == item.getClass()) {
                iterator.remove();
                break;
            }
        }

        list.add(item);
    }

    @Override
    public <View extends AutoPlayListener> void ignore(List<StateCommand<View>> list, StateCommand<View> item) {
        // do nothing
    }
}
