/*
 * Sub-interface of ExtendedCollector that adds no members.
 */
package app.flow;

public interface SharedFlowView extends ExtendedCollector {
}
