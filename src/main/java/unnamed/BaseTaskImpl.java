/*
 * Declares a package-private concrete subclass of BaseTask that adds no members.
 */
package unnamed;

class BaseTaskImpl extends BaseTask {
}
