/*
 * Resolves to one lazily created instance, kept for the life of this definition.
 */
package app.di.bean

import definition.Definition

class SingletonDefinition(beanDefinition: Definition) : ServiceComponent(beanDefinition) {
    private var instance: Any? = null

    override fun resolve(context: TrackerItemHolder): Any {
        // Only the first resolve calls create; later calls reuse the stored object.
        if (instance == null) instance = create(context)
        return instance ?: throw IllegalStateException("Single instance created couldn't return value")
    }


}
