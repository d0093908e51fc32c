/*
 * Converts a network CustomNetwork into a domain Custom, copying the required iPhone and android
 * values into Required.
 */
package app.mapping

import com.fenveria.model.Custom
import com.fenveria.model.Required
import com.fenveria.network.model.CustomNetwork

object CustomMapper {

    fun toCustom(customNetwork: CustomNetwork): Custom = customNetwork.run {
        Custom(Required(required.iPhone, required.android))
    }
}
