package com.solvilin.modsforminecraftpe.screens.servers

// Default content type for tag items: always null.
object TagNoKeyLambda : Function1<Any?, Void?> {
    /**
     * The Void? return type allows only null.
     */
    override fun invoke(item: Any?): Void? = null
}
