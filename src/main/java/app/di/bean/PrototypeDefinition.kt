/*
 * Builds a fresh instance through create on every resolve call, never caching it.
 */
package app.di.bean

import definition.Definition

class PrototypeDefinition(beanDefinition: Definition) : ServiceComponent(beanDefinition) {
    override fun resolve(context: TrackerItemHolder): Any {
        return create(context)
    }
}
