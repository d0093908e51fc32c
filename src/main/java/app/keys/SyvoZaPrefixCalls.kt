package app.keys

/** The call form addSyvoZaPrefix(uuid) of String.addSyvoZaPrefix(): the uuid as a SyvoZa origin id. */
fun addSyvoZaPrefix(uuid: String): String = uuid.addSyvoZaPrefix()
