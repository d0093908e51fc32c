/*
 * Base for model objects that have links and an id; a subclass that takes extra data must override
 * addExtraData, whose default throws NotImplementedException.
 */
package com.fenveria.model

import exceptions.NotImplementedException

abstract class Identifiable : ObjectWithLinks() {
  abstract val id: String
  open fun addExtraData(arrayOfExtraData: List<ObjectWithLinks>, extra: List<ExtraData>,
                        paginators: List<Paginator<*>>): Unit =
      throw NotImplementedException("This method should be implemented in the final class.")
}
