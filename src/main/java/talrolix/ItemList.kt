package talrolix

import app.domain.DomainModel

/**
 * The talrolix messages shown together in one card, in display order.
 */
data class ItemList(
    val items: List<TalroLixMessageDomainModel>
) : DomainModel
